/*
 * Static helpers for picking, photographing and cropping images, for listing device images from
 * MediaStore, and for building image-loader display options, sizes and resized-image URLs. The
 * pick, camera and crop methods share the static cropFile and fileName. initCropFile creates a
 * fresh empty JPEG, and a camera or crop intent writes into it. getCropFile hands that file to
 * callers once the activity result arrives. saveCropFile copies a returned content Uri into a
 * newly created cropFile and reports through CameraCallback, while handleCropResult copies into
 * the existing cropFile and then opens the crop screen on it. The listing methods query external
 * images newest first by DATE_TAKEN and turn rows into path strings or ImageBean items, marking
 * the ones already selected.
 */
package com.pridatra.app.ui.customeview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.model.ChoosableImage;
import com.pridatra.app.model.ImageBean;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePicker {
    private static final String TAG = ImagePicker.class.getSimpleName();
    /**
     * Used in two ways: as the crop output width and height in pixels in cropImage, and as the
     * fade-in duration in milliseconds in the four-argument createDisplayOptions.
     */
    public static final int DEFAULT_SIZE = 300;//for image cut

    /****************************************
     * UI div
     *************************************************************************/

    public static void applyImageLayout(ImageView img) {
        // The image fills the screen width, and its height is two thirds of that width. Integer
        // division runs before the multiply: 1080 wide gives 1080 / 3 * 2 = 720, while 1000 gives
        // 333 * 2 = 666. The params are built as RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BuglyApplication.instance.getScreentSize().getWidth(), BuglyApplication.instance.getScreentSize().getWidth() / 3 * 2);
        img.setLayoutParams(params);
    }

    public static ImageSize createImageSize(int width, int height) {
        return new ImageSize(width, height);
    }

    public static String getUriFilePath(Context context, Uri originalUri) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(originalUri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String filePath = cursor.getString(index);
            // The cursor is closed here on the found path and below on the empty path, so neither
            // return leaves it open.
            cursor.close();
            filePath = "file:///" + filePath;
            return filePath;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }


    public static String buildImageUrl(String url, int width, int height, int quality) {
        return (url + "@" + width + "w_" + height + "h_" + quality + "q_1e_1x_1o.jpg");
    }

    public static String buildThumbnailUrl(String url, int size) {
        return (url + "@" + size + "w_" + size + "h_100q_1e_1x_1o.jpg");
    }

    /**
     * loadingResId becomes the image shown for an empty URI, and failResId becomes the image shown
     * on failure. A value of 0 skips that setting, leaving the loader's own default.
     */
    public static DisplayImageOptions createDisplayOptions(int loadingResId, int failResId, boolean cacheOnDisk, boolean cacheInMemory) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (loadingResId != 0) {
            builder.showImageForEmptyUri(loadingResId);
        }
        if (failResId != 0) {
            builder.showImageOnFail(failResId);
        }
        // Images are decoded to the exact target size in RGB_565, ignore EXIF orientation, and
        // fade in over DEFAULT_SIZE, that is 300 ms.
        builder.resetViewBeforeLoading(true)
                .cacheOnDisk(cacheOnDisk)
                .cacheInMemory(cacheInMemory)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(DEFAULT_SIZE));
        return builder.build();
    }

    /**
     * Same as the other overload, except that the fade-in lasts duration milliseconds instead of
     * DEFAULT_SIZE.
     */
    public static DisplayImageOptions createDisplayOptions(int loadingResId, int failResId, boolean cacheOnDisk, boolean cacheInMemory, int duration) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (loadingResId != 0) {
            builder.showImageForEmptyUri(loadingResId);
        }
        if (failResId != 0) {
            builder.showImageOnFail(failResId);
        }
        builder.resetViewBeforeLoading(true)
                .cacheOnDisk(cacheOnDisk)
                .cacheInMemory(cacheInMemory)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(duration));
        return builder.build();
    }

    /**
     * Returns the file paths of all external images, newest first by DATE_TAKEN, and skips null or
     * empty paths.
     */
    public static List<String> getImagePaths(Context context) {
        List<String> imageFileUrls = new ArrayList<String>();
        String[] columns = {MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATA};
        Cursor result = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null,MediaStore.Images.Media.DATE_TAKEN+" DESC");

        while (result.moveToNext()) {
            String path = result.getString(result.getColumnIndex(MediaStore.Images.Media.DATA));
            if (!TextUtils.isEmpty(path)) {
                imageFileUrls.add(path);
            }
        }
        result.close();
        return imageFileUrls;
    }

    /**
     * Prefixes each path with file:/ and keeps the input order; an empty list gives an empty list.
     */
    public static List<String> toFileUrls(List<String> imagePaths) {
        List<String> fileUrls = new ArrayList<String>();
        for (String s : imagePaths) {
            fileUrls.add(new String("file:/" + s));
        }
        return fileUrls;
    }


    /****************************************
     * business div
     *************************************************************************/

    private static File cropFile;
    /**
     * Holds the name generated by the latest initCropFile call or the camera branch for the two
     * named manufacturers. Each call overwrites it, so it refers only to the most recent capture
     * or pick.
     */
    public static String fileName = "";

    /**
     * Creates a fresh empty cropFile, then starts the gallery picker for any image type. If no app
     * handles ACTION_PICK, nothing is launched and no message is shown, but the empty file already
     * exists. A null or detached fragment skips everything.
     */
    public static void pickImage(Fragment fragment, int requestCode) {
        if (fragment != null && fragment.getActivity() != null) {
            PackageManager packageManager = fragment.getActivity().getPackageManager();
            // The file is prepared before launching so that handleCropResult, which does not
            // create one itself, has a target to copy the picked image into.
            initCropFile();

            Intent intent;
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            if (intent.resolveActivity(packageManager) != null) {
                fragment.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Same steps as the Fragment overload. The context must be an Activity because the cast is
     * used to request the result, which then arrives in that Activity's onActivityResult.
     */
    public static void pickImage(Context context, int requestCode) {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            initCropFile();

            Intent intent;
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            if (intent.resolveActivity(packageManager) != null) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Creates the target file in FileUtils' image directory when external storage is mounted, and
     * in the app's private files directory otherwise. Inside the try, the name is generated again,
     * and only that second name and the storage choice survive. If createNewFile throws
     * IOException, the stack trace is printed and cropFile still points at the chosen path.
     */
    public static void initCropFile() {
        fileName = StringUtils.createFileName() + ".jpeg";
        cropFile = new File(FileUtils.getImageDir(), fileName);
        try {
            String status = Environment.getExternalStorageState();
            fileName = StringUtils.createFileName() + ".jpeg";
            LogUtils.debug(TAG, "initCropFile--ExternalStorageState:" + status);
            if (Environment.MEDIA_MOUNTED.equals(status)) {
                cropFile = new File(FileUtils.getImageDir(), fileName);
            } else {
                cropFile = new File(BuglyApplication.instance.getFilesDir(), fileName);
            }

            // An existing file is left as it is; createNewFile makes an empty file only when none
            // exists.
            if (!cropFile.exists()) {
                cropFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //context = Activity
    public static void takePhoto(Context context, int requestCode) {
        // On these two manufacturers, the camera writes to a new file in the image directory whose
        // name goes into fileName. cropFile is not updated, so getCropFile still returns the
        // previous file. This branch has no ActivityNotFoundException catch, so a missing camera
        // app throws to the caller. The context must be an Activity.
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") || Build.MANUFACTURER.equalsIgnoreCase("LeMobile")) {
            Intent intent;
            fileName = StringUtils.createFileName() + ".jpeg";
            File file = new File(FileUtils.getImageDir(), fileName);
            Uri u = Uri.fromFile(file);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);

            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // On all other devices, the photo is written into a freshly created cropFile. If no
            // camera app is found, the exception is caught and a short toast is shown instead.
            initCropFile();
            Intent intent;
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
                intent.putExtra("outputX", 100);
                intent.putExtra("outputY", 100);
                intent.putExtra("return-data", true);
                ((Activity) context).startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                TipManager.getInstance().showToast(context, "无法获取图片", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Fragment version of takePhoto with the same manufacturer split and file handling. The result
     * goes to the fragment, and the toast uses the fragment's activity.
     */
    public static void takePhoto(Fragment fragment, int requestCode) {
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") || Build.MANUFACTURER.equalsIgnoreCase("LeMobile")) {
            Intent intent;
            fileName = StringUtils.createFileName() + ".jpeg";
            File file = new File(FileUtils.getImageDir(), fileName);
            Uri u = Uri.fromFile(file);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            initCropFile();
            Intent intent;
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
                intent.putExtra("outputX", 100);
                intent.putExtra("outputY", 100);
                intent.putExtra("return-data", true);
                fragment.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                TipManager.getInstance().showToast(fragment.getActivity(), "无法获取图片", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Opens the system crop screen on the current cropFile and writes the result back into the
     * same file as a square JPEG of 300 by 300 pixels. A null cropFile, meaning initCropFile never
     * ran, shows an error toast instead. A null fragment does nothing.
     */
    public static void cropImage(Fragment fragment, int requestCode) {
        if (fragment != null) {

            if (cropFile == null) {
                TipManager.getInstance().showToast(fragment.getActivity(), "图片处理错误");
            } else {
                LogUtils.debug(TAG, "cropImage--mFileTemp:" + cropFile);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(Uri.fromFile(cropFile), "image/*");
                intent.putExtra("crop", "true");
                // An aspect of 3 by 3 gives a square selection box, matching the equal outputX and
                // outputY.
                intent.putExtra("aspectX", 3); // can change
                intent.putExtra("aspectY", 3); // can change
                intent.putExtra("outputX", DEFAULT_SIZE);// can change
                intent.putExtra("outputY", DEFAULT_SIZE);
                intent.putExtra("scale", true);
                intent.putExtra("scaleUpIfNeeded", true);//创建一个跟截取框长宽比一致的图
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                // With no bitmap returned in the result Intent, the crop output lives only in the
                // EXTRA_OUTPUT file. That file is also the input, so the crop overwrites the
                // source image.
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
                fragment.startActivityForResult(intent, requestCode);
            }
        }

    }

    /**
     * 剪切或者选择系统图片成功回调
     */

    public interface CameraCallback {
        /**
         * saveCropFile calls this after the Uri's bytes have been copied into cropFile and both
         * streams are closed.
         */
        void onSuccess();

        /**
         * saveCropFile calls this only when opening or copying throws. A missing fragment, context
         * or Uri shows a toast instead and calls neither method.
         */
        void onFailure();
    }

    /**
     * Unlike the onFailure path, there is no null check here. Inside saveCropFile, a null callback
     * makes this call throw, and the catch there only logs it.
     */
    public static void notifySuccess(CameraCallback callback) {
        callback.onSuccess();
    }

    /**
     * Copies the content behind a picked Uri into a newly created cropFile, then reports success.
     * An exception while opening, creating or copying is logged and reported through onFailure. A
     * detached fragment or a null Uri shows a long toast and calls neither callback method.
     */
    public static void saveCropFile(Fragment fragment, Uri uri, CameraCallback callback) {
        try {
            if (fragment != null && fragment.getActivity() != null && uri != null) {
                InputStream stream = null;
                stream = fragment.getActivity().getContentResolver().openInputStream(uri);
                LogUtils.debug(TAG, "getCorpFile:" + getCropFile());
                // A new file is created on every call, so repeated saves never overwrite earlier
                // copies, and getCropFile afterwards returns this new file. The log line just
                // above shows the previous one.
                ImagePicker.initCropFile();
                FileOutputStream fM = new FileOutputStream(getCropFile());
                copyStream(stream, fM);
                fM.close();
                stream.close();
                notifySuccess(callback);
            } else {
                TipManager.getInstance().showToast(BuglyApplication.instance, R.string.image_format_fail, Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while creating temp file", e);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Context version of the Fragment overload with the same behavior. Only the context's
     * ContentResolver is used, so it need not be an Activity.
     */
    public static void saveCropFile(Context context, Uri uri, CameraCallback callback) {
        try {
            if(context != null && uri != null) {
                InputStream stream = null;
                stream = context.getContentResolver().openInputStream(uri);
                LogUtils.debug(TAG, "getCorpFile:" + getCropFile());
                ImagePicker.initCropFile();
                FileOutputStream fM = new FileOutputStream(getCropFile());
                copyStream(stream, fM);
                fM.close();
                stream.close();
                notifySuccess(callback);
            }else{
                TipManager.getInstance().showToast(BuglyApplication.instance, R.string.image_format_fail, Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while creating temp file", e);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Copies the Uri's content into the existing cropFile, which is not created here and must come
     * from an earlier initCropFile, then opens the crop screen on it with REQUEST_CROP.
     * Exceptions, including a null cropFile, are only logged, with no callback and no toast.
     */
    public static void handleCropResult(Fragment fragment, Uri uri, int REQUEST_CROP) {
        try {
            if (fragment != null && fragment.getActivity() != null && uri != null) {
                InputStream stream = null;
                stream = fragment.getActivity().getContentResolver().openInputStream(uri);
                FileOutputStream fM = new FileOutputStream(getCropFile());
                copyStream(stream, fM);
                fM.close();
                stream.close();
                cropImage(fragment, REQUEST_CROP);
            } else {
                TipManager.getInstance().showToast(BuglyApplication.instance, "该照片格式有误,请重选!");
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while creating temp file", e);
        }
    }

    public static File getCropFile() {
        return cropFile;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, and writes only bytesRead bytes so a short
     * final read of, say, 300 bytes is not padded. Neither stream is flushed or closed here;
     * callers close both.
     */
    public static void copyStream(InputStream inputStream,
                                  OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while (true) {
            bytesRead = inputStream.read(buffer);
            if (bytesRead == -1) {
                break;
            }
            outputStream.write(buffer, 0, bytesRead);
        }
    }

    //All contains local image path
    public static List<String> getAllImagePaths(Context context) {
        List<String> imageFileUrls = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATA};
        Cursor result = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null,MediaStore.Images.Media.DATE_TAKEN+" DESC");

        while (result.moveToNext()) {
            String path = result.getString(result.getColumnIndex(MediaStore.Images.Media.DATA));
            if (path != null) {
                imageFileUrls.add(path);
            }
        }
        result.close();
        return imageFileUrls;
    }

    /**
     * Builds one ImageBean per non-null image path, newest first, and marks it checked when its
     * path equals an entry in selectedImages.
     */
    public static List<ImageBean> getImageBeans(Context context, List<String> selectedImages) {
        List<ImageBean> imageBeans = new ArrayList<>();

        String[] columns = {MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATA};
        Cursor result = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null,MediaStore.Images.Media.DATE_TAKEN+" DESC");

        while (result.moveToNext()) {
            String path = result.getString(result.getColumnIndex(MediaStore.Images.Media.DATA));
            if (path != null) {
                ImageBean imageBean = new ImageBean();
                imageBean.setUrl(path);
                // The bean is added before its flag is set. The list holds the same object, so it
                // sees the final checked value.
                imageBeans.add(imageBean);
                imageBean.setChecked(false);
                ImagePicker.markChecked(imageBean, selectedImages);
            }
        }
        result.close();
        return imageBeans;

    }

    /**
     * Lists local images for a chooser. It skips files under the app's cache directory, empty
     * paths, names ending in .gif, files missing on disk, and images under 250 pixels in either
     * dimension. A null context returns an empty list.
     */
    public static List<ImageBean> getChoosableImages(Context context, List<ChoosableImage> choosableImages) {
        List<ImageBean> imageBeans = new ArrayList<>();

        if (context == null) {
        } else {
            Cursor result = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.MIME_TYPE,
                            MediaStore.Images.Media.DATA, MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DATE_TAKEN}, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

            // One Options object is reused for every row. With inJustDecodeBounds set, decodeFile
            // fills only outWidth and outHeight and allocates no pixels.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;   //返回null

            while (result != null && result.moveToNext()) {
                String path = result.getString(result.getColumnIndex(MediaStore.Images.Media.DATA));
                if (path != null && !path.startsWith(context.getCacheDir().getAbsolutePath()) && !StringUtils.isEmpty(path) && !path.endsWith(".gif")) {
                    File file = new File(path);
                    if (file.exists()) {
                        // dateTaken comes from the file's last-modified time, not from the
                        // DATE_TAKEN column the query sorts by.
                        long dateTaken = file.lastModified();
                        BitmapFactory.decodeFile(path, o);
                        // Both sides must reach 250: a 4000 by 200 image is dropped, while a 250
                        // by 250 image is kept.
                        if (o.outWidth >= 250 && o.outHeight >= 250) {//默认加载最小宽高的图片
                            // This reads the same DATA column again, so the thumbnail path always
                            // equals path.
                            String pathThumb = result.getString(result.getColumnIndex(MediaStore.Images.Media.DATA));
                            if (!TextUtils.isEmpty(path)) {
                                ImageBean imageBean = new ImageBean();
                                ChoosableImage choosableImage = new ChoosableImage();
                                imageBean.setThumbnailPath(pathThumb);
                                choosableImage.thumbnailPath = pathThumb;
                                choosableImage.localPath = path;

                                // contains relies on ChoosableImage.equals. The probe sets only
                                // thumbnailPath and localPath, both to the same path, so the match
                                // depends on how equals compares those fields.
                                if (choosableImages != null && choosableImages.contains(choosableImage)) {
                                    imageBean.setChecked(true);
                                } else {
                                    imageBean.setChecked(false);
                                }
                                imageBean.setDateTaken(dateTaken);
                                imageBean.setUrl(path);
                                imageBeans.add(imageBean);
                            }
                        }
                    }
                }
            }
            if (result != null) {
                result.close();
            }
            try {
                // The system property is process-wide and stays set after this method returns. The
                // final order comes from ImageBean's own comparison. If the sort throws, only the
                // exception's message is reported, and the list is returned in whatever order it
                // was left.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(imageBeans);
            } catch (Exception e) {
                BuglyReporter.report(new Throwable("" + e.getMessage()));
            }
        }
        return imageBeans;
    }

    /**
     * Sets checked to true at the first URL that equals an entry and stops there; otherwise it
     * sets false, including for a null or empty list. A null bean URL with a non-empty list throws
     * NullPointerException.
     */
    public static void markChecked(ImageBean imageBean, List<String> selectedImages) {
        if (selectedImages == null || selectedImages.size() <= 0) {
            imageBean.setChecked(false);
        } else {
            for (int j = 0; j < selectedImages.size(); j++) {
                if (imageBean.getUrl().equals(selectedImages.get(j))) {
                    imageBean.setChecked(true);
                    break;
                } else {
                    imageBean.setChecked(false);
                }
            }
        }
    }

    /**
     * Gives the pixel width of one grid cell: screen width minus padding on both sides, logo width
     * and logo margin, divided by the column count, minus the item padding, then truncated. With
     * 1080, padding 30, logo 120, margin 30, 3 columns and padding 10: (1080 - 60 - 120 - 30) / 3
     * - 10 = 280. A column count of 0 divides to infinity, which the cast turns into
     * Integer.MAX_VALUE.
     */
    public static int calculateItemWidth(Context context) {
        int screenWidth = BuglyApplication.instance.getScreentSize().getWidth();
        float dynamicPadding = context.getResources().getDimension(R.dimen.dynamic_padding);
        float dynamicLogoWidth = context.getResources().getDimension(R.dimen.dynamic_logo_width);
        float dynamicLogoMarigin = context.getResources().getDimension(R.dimen.dynamic_logo_margin_grid_image);
        float gridItemPadding = context.getResources().getDimension(R.dimen.dynamic_grid_item_padding);
        int maxSize = context.getResources().getInteger(R.integer.words_max_size_dynamic_list_images);//几列
        float pixels = ((float) screenWidth - dynamicPadding * 2 - dynamicLogoWidth - dynamicLogoMarigin) / (float) maxSize - gridItemPadding;
        return (int)pixels;
    }

}
