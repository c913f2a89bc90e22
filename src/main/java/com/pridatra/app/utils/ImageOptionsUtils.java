package com.pridatra.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Universal Image Loader 的显示选项与图片地址
 */
public class ImageOptionsUtils {

    private ImageOptionsUtils() {

    }

    /**
     * 内存和磁盘缓存，RGB_565
     */
    public static DisplayImageOptions getDefaultOptions() {
        return defaultBuilder().build();
    }

    /**
     * 圆角图片，radius为圆角像素
     */
    public static DisplayImageOptions getRoundedOptions(int radius) {
        return defaultBuilder().displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    /**
     * 圆角图片，加载中、地址为空和失败时显示placeholderRes
     */
    public static DisplayImageOptions getRoundedOptions(int radius, int placeholderRes) {
        // The same placeholder is used for loading, for an empty address and for failure, so a
        // failed load looks the same as one still in progress.
        return defaultBuilder().displayer(new RoundedBitmapDisplayer(radius))
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .build();
    }

    /**
     * 只有上边两个角是圆角
     */
    public static DisplayImageOptions getTopRoundCornerOptions(int radius) {
        return defaultBuilder().displayer(new TopRoundedDisplayer(radius)).build();
    }

    /**
     * 解码时按size缩小
     */
    public static DisplayImageOptions createSizedOptions(final ImageSize size) {
        return defaultBuilder().preProcessor(new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bitmap) {
                // Bitmaps that already fit within size pass through unchanged, so no copy is made
                // for them.
                if (bitmap.getWidth() <= size.getWidth() && bitmap.getHeight() <= size.getHeight()) {
                    return bitmap;
                }
                // The smaller ratio keeps the aspect ratio and fits both sides: 2000x1000 into
                // 500x500 uses min(0.25, 0.5) = 0.25 and gives 500x250. Truncation can reach 0 for
                // very thin images, hence the Math.max(1, ...).
                float scale = Math.min((float) size.getWidth() / bitmap.getWidth(), (float) size.getHeight() / bitmap.getHeight());
                return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            }
        }).build();
    }

    /**
     * drawable资源的地址，如 "drawable://2130837504"
     */
    public static String getDrawableUri(int drawableRes) {
        return "drawable://" + drawableRes;
    }

    /**
     * assets中文件的地址，如 "assets://guide1.jpg"
     */
    public static String assetUri(String fileName) {
        return "assets://" + fileName;
    }

    private static DisplayImageOptions.Builder defaultBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * 上边两个角为圆角，下边两个角为直角
     */
    private static class TopRoundedDisplayer implements BitmapDisplayer {

        private final int radius;

        TopRoundedDisplayer(int radius) {
            this.radius = radius;
        }

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            // The output is ARGB_8888 so the cut-off corners can be transparent; the shader maps
            // the source one to one onto a rect of the same size, clamping at its edges.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // radius is used for both x and y, so the corners are circular.
            canvas.drawRoundRect(rect, radius, radius, paint);
            // 下半部分画成直角，覆盖掉下边的两个圆角
            canvas.drawRect(0, rect.height() / 2, rect.width(), rect.height(), paint);
            imageAware.setImageBitmap(output);
        }
    }
}
