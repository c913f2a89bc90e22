/*
 * Renders text as a QR code bitmap with ZXing and shows it in an ImageView, logging encode errors
 * through LogUtils.
 */
package com.pridatra.app.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成并显示二维码
 */
public class ImageLoadUtils {

    private static final String TAG = "ImageLoadUtils";

    private ImageLoadUtils() {

    }

    /**
     * 把content编码成size x size像素的二维码显示在imageView中；编码失败时imageView不变
     */
    public static void showQRCode(String content, ImageView imageView, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // UTF-8 lets non-ASCII content be encoded, and a margin of 1 keeps the quiet zone around
        // the code to one module.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The bitmap size is read from the matrix rather than from size, because the writer
            // returns a larger matrix when the code needs more modules than size pixels can hold.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // RGB_565 only has to hold black and white here and needs no alpha, at half the memory
            // of ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            LogUtils.error(TAG, e);
        }
    }
}
