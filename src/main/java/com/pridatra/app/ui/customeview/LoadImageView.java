/*
 * An ImageView that shows an optional default image from the LazyImageView styleable and loads
 * images into itself. Most loaders use Glide with img_default as both placeholder and error image,
 * and a one-tenth-size thumbnail shown first; rounded and circular variants add the app's
 * transformations. The top-rounded variant goes through Universal Image Loader instead. The
 * Context stored at construction is the one every Glide call uses.
 */
package com.pridatra.app.ui.customeview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.view.CircleBitmapTransformation;
import com.pridatra.app.view.RoundedCornerTransformation;

/**
 * 加载图片
 */
public class LoadImageView extends ImageView {

    /**
     * Saved in initAttributes and reused by each load method as the Glide context.
     */
    private Context context;
    /**
     * setDefaultImageResource skips the default image only when this is 2.
     */
    private int loadMode = 0;

    public LoadImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @TargetApi(21)
    public LoadImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        int defaultImage = -1;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LazyImageView, 0, 0);
            defaultImage = array.getResourceId(0, -1);
            array.recycle();
        }
        // getResourceId returns -1 when the attribute is missing, so only a real resource id is
        // applied.
        if (defaultImage > 0) {
            setDefaultImageResource(defaultImage);
        }
    }

    private void setDefaultImageResource(int defaultImage) {
        if (loadMode != 2) {
            setImageResource(defaultImage);
        }
    }


    public void setUri(Object uri) {
        if (uri != null && uri instanceof String && ((String) uri).contains("drawable://")) {
            uri = Integer.valueOf(((String) uri).substring(((String) uri).indexOf("drawable://") + 11));
        }
        // A destroyed Activity gets no load; any other context always loads.
        if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
            Glide.with(context)
                    .load(uri)
                    .placeholder(R.drawable.img_default)
                    .error(R.drawable.img_default)
                    .thumbnail(0.1f)
                    .into(LoadImageView.this);
        }

    }

    public void setUriRoundCornerImage(String uri, int round) {
        // round is handed to RoundedCornerTransformation as given, and only string URIs are
        // accepted here.
        Glide.with(context)
                .load(uri)
                .placeholder(R.drawable.img_default)
                .error(R.drawable.img_default)
                .thumbnail(0.1f)
                .transform(new BitmapTransformation[]{new RoundedCornerTransformation(context, round)})
                .into(LoadImageView.this);
    }

    public void setUriTopRoundCornerImage(String uri, int round) {
        // Display options, including the rounding, come from
        // ImageOptionsUtils.getTopRoundCornerOptions(round) rather than from the Glide settings
        // used elsewhere.
        ImageLoader.getInstance().displayImage(uri, LoadImageView.this, ImageOptionsUtils.getTopRoundCornerOptions(round));
    }

    public void setUriCircleCornerImage(String uri) {
        // Crops to a circle through CircleBitmapTransformation, with the same placeholder, error
        // image and thumbnail as the other Glide loads.
        Glide.with(context)
                .load(uri)
                .placeholder(R.drawable.img_default)
                .error(R.drawable.img_default)
                .thumbnail(0.1f)
                .transform(new BitmapTransformation[]{new CircleBitmapTransformation(context)})
                .into(LoadImageView.this);
    }

}
