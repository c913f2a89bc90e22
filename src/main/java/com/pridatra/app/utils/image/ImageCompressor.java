/*
 * Shrinks images in two stages and writes them as JPEG files in the image directory from
 * FileUtils. loadScaledBitmap first reads only the bounds and picks a power-of-two sample size so
 * the decode lands near the target; scaleBitmap then resizes to fit exactly. compress(String)
 * chains both stages with a 1280-pixel bound, while compress(String, int, int) uses only the
 * sampled decode before saveBitmap.
 */
package com.pridatra.app.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的缩放、质量压缩和保存
 */
public class ImageCompressor {

    private static final String TAG = "ImageCompressor";

    /** compress(String) 解码时的最大边长 */
    private static final int MAX_SIDE = 1280;

    /** JPEG质量 */
    private static final int QUALITY = 80;

    private ImageCompressor() {

    }

    /**
     * 解码图片文件，长边缩到1280像素以内；解码失败返回null
     */
    public static Bitmap compress(String path) {
        Bitmap bitmap = loadScaledBitmap(path, MAX_SIDE, MAX_SIDE);
        Bitmap scaled = scaleBitmap(bitmap, MAX_SIDE, MAX_SIDE);
        // The intermediate decode is recycled only when scaling made a new bitmap. If decoding
        // failed, both values are null and equal, so null is returned without a recycle.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 把图片缩到reqWidth x reqHeight附近并以JPEG保存到图片目录，返回新文件的路径；失败返回null
     */
    public static String compress(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = loadScaledBitmap(path, reqWidth, reqHeight);
        if (bitmap == null) {
            return null;
        }
        // The extension is stripped and a time suffix added: "IMG_1.png" becomes
        // "IMG_1_<millis>.jpeg".
        return saveBitmap(bitmap, new File(path).getName().replaceAll("\\.[^.]*$", "") + "_" + System.currentTimeMillis() + ".jpeg");
    }

    /**
     * 按采样率解码，使宽高都不小于reqWidth x reqHeight的最小采样；解码失败返回null
     */
    public static Bitmap loadScaledBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap but fills outWidth and
        // outHeight. An unreadable file leaves them non-positive, which sampleSize treats as no
        // sampling.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 等比缩放到不超过maxWidth x maxHeight，本来就小的图片原样返回
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        // Math.round picks the nearest size: 2000x1500 into 1280x1280 uses scale 0.64 and gives
        // 1280x960.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 以quality（0-100）做JPEG压缩，返回压缩后再解码的图片
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bytes are decoded straight back, so the result shows the JPEG loss at the same pixel
        // size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return decodeBitmap(baos.toByteArray());
    }

    public static Bitmap decodeBitmap(byte[] data) {
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 以JPEG保存到图片目录下的fileName，返回文件路径；失败返回null
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        // getImageDir creates the directory when needed, so the stream can be opened here
        // directly.
        File file = new File(FileUtils.getImageDir(), fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.error(TAG, e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, e);
                }
            }
        }
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (width <= 0 || height <= 0 || reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        // Keeps doubling while halving again would still leave both sides at least the requested
        // size. For 4000x3000 with 1280x1280 it stops at 2 (2000x1500), since 4 would give
        // 1000x750.
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
