package com.pridatra.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.pridatra.app.R;

public class ImageLoader2 {

    /**
     * url is typed Object and handed to the loader unchecked.
     */
    public static void load(Context context, ImageView iv, Object url) {
        com.bumptech.glide.l.c(context).a(url)
                .d(R.drawable.img_default)
                .j(R.drawable.img_default)
                .a(0.1f)
                .a(iv);
    }
}
