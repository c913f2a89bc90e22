/*
 * Loads any Glide model into an ImageView, using the default image as placeholder and error image,
 * with a 10% thumbnail shown first.
 */
package com.pridatra.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.pridatra.app.R;

public class ImageLoader2 {

    public static void load(Context context, ImageView iv, Object url) {
        com.bumptech.glide.Glide.with(context).load(url)
                .placeholder(R.drawable.img_default)
                .error(R.drawable.img_default)
                .thumbnail(0.1f)
                .into(iv);
    }
}
