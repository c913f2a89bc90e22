// Stand-in for the Umeng share SDK: an image to share, given by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {

    public UMImage(Context context, String imageUrl) {
        super(imageUrl);
    }
}
