/*
 * ArrayAdapter over image URL strings that shows each one as a square thumbnail in a grid cell.
 * For every cell it sizes the image view to imageSize by imageSize pixels and gets a URL for that
 * size from ImagePicker.buildImageUrl. It then hands the URL to the Universal Image Loader
 * singleton. The display options are built once in the constructor: disk caching only, a default
 * background while loading and on failure, RGB_565 bitmaps, exact scaling and a 300 ms fade-in.
 * Cells are reused through an ImageHolder stored as the convertView tag.
 */
package com.pridatra.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.ImagePicker;

public class ImageGridAdapter extends ArrayAdapter<String> {

    private int imageSize;
    private String[] urls;
    private DisplayImageOptions displayOptions;
    private ImageView imageView;
    private String simpleName = getClass().getSimpleName();

    public ImageGridAdapter(Context context, String[] urls, int imageSize) {
        // getItem and the count come from the array given to ArrayAdapter. getView is overridden
        // here, so resource id 0 is not used for grid cells.
        super(context, 0, urls);
        setUrls(urls);
        setImageSize(imageSize);
        initOptions();
    }

    private void initOptions() {
        // With memory caching off, each rebind reloads from the disk cache or the network. RGB_565
        // takes 2 bytes per pixel instead of 4 and has no alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                //缓存在文件
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.default_background)
                //图片加载过程中显示的图片
                .showImageOnLoading(R.drawable.default_background)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(300))
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    private void setUrls(String[] urls) {
        this.urls = urls;
    }

    private void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dynamic_image_gridview_item_layout, parent, false);
            holder = new ImageHolder();
            convertView.setTag(holder);
            holder.image = (ImageView) convertView.findViewById(R.id.dynamicImage);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        final ImageHolder imageHolder = holder;
        String url = getItem(position);
        // For example, imageSize 200 gives a 200 by 200 px image view and a thumbnail URL built
        // for 200 by 200.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        holder.image.setLayoutParams(layoutParams);
        ImageSize imageSize = new ImageSize(this.imageSize, this.imageSize);
        String thumbUrl = ImagePicker.buildImageUrl(url, this.imageSize, this.imageSize, 100);
        // displayImage is bound to the cell's view, so the placeholder is shown while loading and
        // a recycled cell only receives the image of its current position.
        ImageLoader.getInstance().displayImage(thumbUrl, imageHolder.image, displayOptions);
        return convertView;
    }

    /**
     * Per-cell holder kept as the convertView tag, so a recycled cell skips findViewById.
     */
    class ImageHolder {
         private ImageView image;
    }
}
