/*
 * Shows a three-column grid whose first tile opens the camera and whose other tiles are gallery
 * images, newest first, and returns the chosen image as an ImageVO in a RESULT_OK intent. A
 * HandlerThread does the slow work in send order. It cleans up temp files first. It then either
 * scans the MediaStore and hands the result to the grid on the UI thread, or, when CacheManager2
 * already holds a list, shows that list and rescans only to refresh the cache. Camera captures go
 * to a temp file whose path survives activity recreation.
 */
package com.pridatra.app.activity.image;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.model.ImageVO;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.ui.ActivityBase;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 类名 ImageSelector < 图片选择器
 * <p>
 * 描述: 图片选择器 <br>
 *
 * <p>
 */
public class ImageSelector extends ActivityBase implements AdapterView.OnItemClickListener {
    /**
     * Key for the returned ImageVO, used both for gallery picks and for camera captures.
     */
    public static final String EXTRA_SELECTED_IMAGE = "selected_image";
    private GridView gridView;
    private final static int columnCount = 3;
    /**
     * File the camera app writes into; saved in the instance state so onActivityResult can still
     * find it if the activity is recreated while the camera is in front.
     */
    private File cameraFile;
    /**
     * Holds camera temp files; the clean-up message deletes anything here last modified over an
     * hour ago.
     */
    private final String tempDirectory = FileUtils.getCacheDir();
    private final int cameraRequestCode = 0x100;
    private ImageAdapter adapter;
    private final int gridSpacing = 5;
    /**
     * Bound to the worker looper, so every message it gets runs off the UI thread, one at a time
     * in send order.
     */
    private WorkHandler handler;
    private android.os.Looper workerLooper;

    private final int permissionRequestCode = 0x01;

    /**
     * Starts the worker and queues the clean-up first, so it runs before the load or refresh
     * message that setupGridView sends next. getLooper waits until the new thread has its looper
     * ready.
     */
    public void startImageTask() {
        HandlerThread thread = new HandlerThread("Image Task");
        thread.start();
        workerLooper = thread.getLooper();
        handler = new WorkHandler(workerLooper);
        handler.sendEmptyMessage(cleanCacheMessage);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture target when the activity was recreated during a camera round trip.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            cameraFile = new File(savedInstanceState.getString("camera_file"));
        }
        setTitleRes(R.string.selecte_image);
        // Must run before setupGridView, whose loadGalleryImages sends to the handler created
        // here.
        startImageTask();
        setupGridView();
    }

    private void setupGridView() {
        if (gridView == null) {
            gridView = new GridView(this);
        }
        addContentView(gridView);
        gridView.setNumColumns(columnCount);
        gridView.setVerticalSpacing(DensityUtil.dpToPxGlobal(gridSpacing));
        gridView.setHorizontalSpacing(DensityUtil.dpToPxGlobal(gridSpacing));
        gridView.setOnItemClickListener(this);
        loadGalleryImages();
    }

    /**
     * A cached list under "gallery_images" is shown at once, so newly added photos appear only on
     * a later open; with no cached list the grid has no adapter until the worker's full scan ends.
     */
    private void loadGalleryImages() {
        ArrayList<ImageVO> images = (ArrayList<ImageVO>) CacheManager2.getInstance().get("gallery_images");
        if (images == null) {
            handler.sendEmptyMessage(loadImagesMessage);
        } else {
            this.adapter = new ImageAdapter(images);
            gridView.setAdapter(adapter);
            handler.sendEmptyMessage(refreshImagesMessage);
        }
    }

    /**
     * Runs on the worker thread. Builds an ImageVO per MediaStore row, newest DATE_TAKEN first,
     * keeps rows passing isValidImage and stores the list in CacheManager2 before returning it; a
     * null cursor yields, and caches, an empty list.
     */
    private ArrayList<ImageVO> scanGalleryImages() {
        ContentResolver resolver = getContentResolver();
        String[] queryColumns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};
        // Width and height columns are read only on API 16 and up; below that the dimensions come
        // from decoding each file's header.
        if (Build.VERSION.SDK_INT >= 16) {
            queryColumns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        }
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryColumns, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        ArrayList<ImageVO> images = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
            // These stay zero if the decode below throws, which makes isValidImage reject the row.
            int width = 0;
            int height = 0;
            if (Build.VERSION.SDK_INT >= 16) {
                width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
            } else {
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    width = opts.outWidth;
                    height = opts.outHeight;
                } catch (Exception e) {
                    e.printStackTrace();
                    BuglyReporter.report(e);
                }
            }
            ImageVO image = new ImageVO();
            image.setDateTaken(dateTaken);
            image.setPath(path);
            image.setWidth(width);
            image.setHeight(height);
            if (isValidImage(image)) {
                images.add(image);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        CacheManager2.getInstance().put("gallery_images", images);
        return images;
    }

    /**
     * Keeps images with a path not ending in the lower-case ".gif" suffix and with at least one
     * side of 200 pixels or more: 150×250 passes, while 199×199 and an unread 0×0 do not.
     */
    protected boolean isValidImage(ImageVO image) {
        return image != null && !TextUtils.isEmpty(image.getPath()) && !image.getPath().endsWith(".gif")
                && (image.getWidth() >= 200 || image.getHeight() >= 200);
    }

    /**
     * Names the capture file from the current time, creates it in the temp directory and sets
     * cameraFile before starting the camera, so the result handler can find it. Any failure is
     * only printed and no camera starts.
     */
    private void launchCamera() {
        String imageName = "temp_" + System.currentTimeMillis() + ".jpeg";
        try {
            FileUtils.createFile(tempDirectory + File.separator + imageName);
            this.cameraFile = new File(tempDirectory, imageName);
            Uri imageUri = Uri.fromFile(cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, cameraRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is always the camera tile; other positions map to images[position - 1]
        // through getItem.
        if (position == 0) {
            // camera
            if(Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                // onRequestPermissionsResult opens the camera once it is granted.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                return;
            }
            launchCamera();
            return;
        }
        ImageVO selected = (ImageVO) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED_IMAGE, selected);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Handles the clean-up, load and refresh messages on the worker looper; they never overlap
     * because the looper runs one message at a time.
     */
    private final class WorkHandler extends android.os.Handler {
        public WorkHandler(android.os.Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case cleanCacheMessage:
                    File tempDir = new File(tempDirectory);
                    File[] files = tempDir.listFiles();
                    // Nothing to do when the directory can't be listed or is empty.
                    if (files == null || files.length <= 0 || tempDir.length() <= 0) {
                        return;
                    }
                    for (File file : files) {
                        long time = file.lastModified();
                        // 3600 * 1000 ms is one hour: a file last modified 61 minutes ago is
                        // deleted, one from 59 minutes ago stays.
                        if (System.currentTimeMillis() - time > 3600 * 1000) {
                            file.delete();
                        }
                    }
                    break;
                case loadImagesMessage:
                    final ArrayList<ImageVO> images = scanGalleryImages();
                    CacheManager2.getInstance().put("gallery_images", images);
                    // Adapter and grid are touched only on the UI thread, so the result is posted
                    // there.
                    ImageSelector.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter == null) {
                                adapter = new ImageAdapter(images);
                                gridView.setAdapter(adapter);
                            } else {
                                adapter.setImages(images);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    break;
                case refreshImagesMessage:
                    // The result goes only to CacheManager2, so the grid keeps the list it was
                    // given.
                    scanGalleryImages();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Final fields with constant initializers are compile-time constants, which lets them serve as
     * the switch case labels above.
     */
    private final int loadImagesMessage = 0x02;
    private final int refreshImagesMessage = 0x03;
    private final int cleanCacheMessage = 0x01;

    /**
     * Shifts every image one position down to make room for the camera tile; it keeps the list
     * reference it is given rather than copying it.
     */
    private class ImageAdapter extends BaseAdapter {
        private ArrayList<ImageVO> images;

        public ImageAdapter(ArrayList<ImageVO> images) {
            this.images = images;
        }

        public void setImages(ArrayList<ImageVO> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // One more than the images: the camera tile comes first.
            return images.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Null for the camera tile, so callers must handle position 0 before using the item.
            return position == 0 ? null : images.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = createImageView();
                convertView = imageView;
            } else {
                imageView = (ImageView) convertView;
            }
            ImageVO image = (ImageVO) getItem(position);
            if (position == 0) {
                imageView.setImageResource(R.drawable.img_camera);
            } else {
                loadThumbnail(image, imageView);
            }
            return convertView;
        }

        /**
         * Loads the path with Glide into the recycled view with rounded 10 dp corners and no
         * animation; an empty path returns early and leaves whatever the view showed before.
         */
        private void loadThumbnail(ImageVO image, ImageView thumView) {
            String path = image.getPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            int width = BuglyApplication.instance.getResources().getDisplayMetrics().widthPixels;
            // Tile edge in pixels: a 1080 px screen gives (1080 - 20) / 3 = 353, the same height
            // createImageView gives each tile.
            int selectedSize = (width - 20) / columnCount;
            float scale = 0.1f;
            if (image.getWidth() > 0 && image.getHeight() > 0) {
                float x = 1f * selectedSize / image.getWidth();
                float y = 1f * selectedSize / image.getHeight();
                // Takes the larger ratio, capped at 1: a 4000×3000 photo on a 353 px tile gives
                // max(0.088, 0.118) = 0.118, while 300×200 gives 1.18 and 1.77, capped to 1.0.
                scale = x > y ? x : y;
                scale = scale > 1.0f ? 1.0f : scale;
            }
            Glide.with(ImageSelector.this)
                    .load(path)
                    .thumbnail(scale)
                    .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(ImageSelector.this, DensityUtil.dpToPxGlobal(10), 0)})
                    .dontAnimate().into(thumView);
        }
    }

    /**
     * Builds one grid tile: full column width (-1 is MATCH_PARENT), (screenWidth - 20) / 3 pixels
     * tall, 5 dp padding and FIT_XY scaling.
     */
    private ImageView createImageView() {
        ImageView imageView = new ImageView(this);
        if (Build.VERSION.SDK_INT >= 21) {
            Drawable drawable = getDrawable(R.drawable.setting_item_view_bg);
            imageView.setBackground(drawable);
        } else {
            imageView.setBackgroundResource(R.drawable.setting_item_view_bg);
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int padding = DensityUtil.dpToPxGlobal(5);
        imageView.setPadding(padding, padding, padding, padding);
        int width = BuglyApplication.instance.getResources().getDisplayMetrics().widthPixels;
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, (width - 20) / columnCount);
        imageView.setLayoutParams(lp);
        return imageView;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK camera result; a cancelled capture leaves the selector open.
        if (cameraRequestCode == requestCode && Activity.RESULT_OK == resultCode) {
            // return captured photo
            if (cameraFile == null || !cameraFile.exists()) {
                return;
            }
            // The returned path points into the temp directory, whose clean-up deletes files over
            // an hour old the next time this selector starts.
            ImageVO image = new ImageVO();
            image.setPath(cameraFile.getAbsolutePath());
            image.setDateTaken(cameraFile.lastModified());
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cameraFile.getPath(), opts);
            image.setWidth(opts.outWidth);
            image.setHeight(opts.outHeight);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SELECTED_IMAGE, image);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends the worker thread and drops any messages still queued.
        if (workerLooper != null) {
            workerLooper.quit();
            workerLooper = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so the first result decides; a denial just leaves the
        // grid open.
        if (permissionRequestCode == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        }
    }
}
