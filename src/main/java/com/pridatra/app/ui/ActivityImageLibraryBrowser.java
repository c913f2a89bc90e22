/*
 * Lists device photos from MediaStore in a three-column grid whose first cell opens the camera.
 * Once storage permission is granted, the request made in initViews reaches showLibrary, which
 * loads the list on a worker thread and handles taps. Tapping a photo reports it to the static
 * listener and returns its uri under EXTRA_IMAGE_URI. Tapping the camera cell asks for camera
 * permission, then takePhoto has the camera write to cameraFile, and onActivityResult reports the
 * capture, or null, through the listener only. cameraFile is saved and restored if the activity is
 * recreated.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.model.Size;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Reach showLibrary and openCamera through the ImageLibraryPermissions helper's request
 * methods.
 */
@RuntimePermissions
public class ActivityImageLibraryBrowser extends ActivityBase {


    /**
     * Request code for cropImage; the calling fragment matches it in its own onActivityResult.
     */
    public static final int REQUEST_CROP = 1001;
    public static final int REQUEST_CAMERA = 1002;
    /**
     * Request code used by the start helpers, so callers receive the picked uri under this code.
     */
    public static final int REQUEST_LIBRARY = 1000;
    public static final String EXTRA_IMAGE_URI = "imageUri";
    private GridView gridView;
    private ImageLibraryAdapter adapter;
    /**
     * Static, so one listener serves every instance and stays set after finish until setListener
     * replaces it.
     */
    private static OnImagePickedListener listener;
    /**
     * The file the camera app is told to write to. It is saved in onSaveInstanceState because this
     * activity can be recreated while the camera is in front, and onActivityResult still needs the
     * path.
     */
    private File cameraFile;

    public static void startFromFragment(FragmentBase fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityImageLibraryBrowser.class);
        fragment.startActivityForResult(intent, REQUEST_LIBRARY);
    }

    public static void startFromActivity(ActivityBase activity) {
        // A null activity is ignored, while start and startFromFragment use their argument
        // directly.
        if (activity != null) {
            Intent intent = new Intent(activity, ActivityImageLibraryBrowser.class);
            activity.startActivityForResult(intent, REQUEST_LIBRARY);
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ActivityImageLibraryBrowser.class);
        activity.startActivityForResult(intent, REQUEST_LIBRARY);
    }


    /**
     * Asks the system crop action for a 1:1 crop scaled to 300x300, with output pointed at a new
     * image path. It returns that path so the caller can read the file when REQUEST_CROP comes
     * back.
     */
    public static String cropImage(FragmentBase fragment, String uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.parse(uri), "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        String tempFile = FileUtils.createFilePath(Constants.FileType.IMAGE);
        File file = new File(tempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        fragment.startActivityForResult(intent, REQUEST_CROP);
        return tempFile;
    }

    public static void setListener(OnImagePickedListener listener) {
        ActivityImageLibraryBrowser.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("选择照片");
        setContentLayout(R.layout.fragment_image_library_browser);
        // The indicator is cleared only by the list posted from loadImagesFromMediaStore, so it
        // stays up if storage permission is never granted.
        setLoadingVisible(true);
        initViews();
        // Restoring after initViews is enough, because cameraFile is read only in
        // onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            cameraFile = new File(savedInstanceState.getString("camera_file"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.imageLibrary);
        // The helper calls showLibrary once storage permission is granted, and the rationale or
        // denied methods below otherwise.
        ImageLibraryPermissions.requestStoragePermission(this);
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showLibrary() {
        loadImagesFromMediaStore();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera cell inserted by the loader, so only later positions
                // are real images.
                if (position == 0) {
                    ImageLibraryPermissions.requestCameraPermission(ActivityImageLibraryBrowser.this);
                } else {
                    // The listener is called before the result is set, and both get the same item.
                    if (listener != null) {
                        ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                        listener.onImagePicked(item);
                    }
                    Intent data = new Intent();
                    data.putExtra(EXTRA_IMAGE_URI, ((ImageItem) parent.getItemAtPosition(position)).uri);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
    }


    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showStorageRationale(final PermissionRequest request) {
        showConfirmDialog(getString(R.string.setting),
                getString(R.string.cancel),
                getString(R.string.alert_external_permission),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button proceeds; any other choice leaves the request
                        // unanswered, so the library is not loaded.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                request.proceed();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                break;
                        }
                    }
                });
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void onStorageDenied() {
        TipManager.getInstance().showToast(this, getString(R.string.denied_external_permission));

    }


    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCamera() {
        takePhoto();
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showCameraRationale(final PermissionRequest request) {
        showConfirmDialog(getString(R.string.setting),
                getString(R.string.cancel),
                getString(R.string.alert_camera_permission),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                request.proceed();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                break;
                        }
                    }
                });
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onCameraDenied() {
        TipManager.getInstance().showToast(this, getString(R.string.denied_camera_permission));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to the helper, which routes them to showLibrary, openCamera or the
        // denied callbacks.
        ImageLibraryPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    private void loadImagesFromMediaStore() {
        // Reads and filters the cursor on a plain thread, then hands the finished list to the UI
        // thread in one step.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                final ArrayList<ImageItem> imageItems = new ArrayList<>();
                ContentResolver cr = getContentResolver();
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the header is decoded to read the dimensions, so no pixels are loaded for
                // each file.
                options.inJustDecodeBounds = true;
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    // Empty paths, .gif files and paths whose file no longer exists are skipped.
                    if (StringUtils.isEmpty(path) || path.endsWith(".gif")) {
                        continue;
                    }
                    File image = new File(path);
                    if (image == null || !image.exists()) {
                        continue;
                    }
                    long lastModified = image.lastModified();
                    // Files under the app's cache directory are left out.
                    if (!(path.startsWith(getCacheDir().getAbsolutePath()) || StringUtils.isEmpty(path))) {
                        BitmapFactory.decodeFile(path, options);
                        // Both sides must be at least 300 pixels: 1080x250 is dropped, while
                        // 300x300 is kept.
                        if (options.outWidth >= 300 && options.outHeight >= 300) {
                            ImageItem item = new ImageItem();
                            item.lastModified = lastModified;
                            Uri uri = Uri.parse("file://" + path);
                            item.uri = uri.toString();
                            item.setPath(FileUtils.getPath(uri));
                            imageItems.add(item);
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    // If the sort fails, the error is reported to BuglyReporter and the unsorted
                    // list is still shown.
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    Collections.sort(imageItems);
                } catch (Exception e) {
                    BuglyReporter.report(new Throwable(e.getMessage() + ""));
                }
                // first cell is the camera entry
                final ImageItem cameraItem = new ImageItem();
                // The adapter draws position 0 from R.drawable.img_camera and never loads this
                // uri.
                cameraItem.uri = "drawable://2130838116";
                imageItems.add(0, cameraItem);
                // Views may only be touched on the main thread, so the adapter update and hiding
                // the indicator are posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showImages(imageItems);
                        setLoadingVisible(false);
                    }
                });
            }
        };
        thread.start();
    }

    private void showImages(ArrayList<ImageItem> imageItems) {
        // The first load creates the adapter; later loads swap in the new list and refresh.
        if (adapter == null) {
            adapter = new ImageLibraryAdapter(imageItems);
            gridView.setAdapter(adapter);
        } else {
            adapter.setItems(imageItems);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CAMERA is handled; other request codes fall through in both branches.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // No result intent is set for a capture, so the photo reaches the caller only
                // through the listener.
                case REQUEST_CAMERA:
                    if (cameraFile != null && cameraFile.exists()) {
                        String cameraFileName = cameraFile.getAbsolutePath();
                        ImageItem imageItem = new ImageItem();
                        imageItem.setPath(cameraFileName);
                        imageItem.uri = Uri.fromFile(cameraFile).toString();
                        if (listener != null) {
                            listener.onImagePicked(imageItem);
                        }
                    } else {
                        // A missing file is reported as null, the same as a cancelled capture
                        // below.
                        if (listener != null) {
                            listener.onImagePicked(null);
                        }
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }else{
            switch (requestCode) {
                case REQUEST_CAMERA:
                        if(listener!=null){
                            listener.onImagePicked(null);
                        }
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String cameraPath = FileUtils.getImageDir();
        String cameraName = StringUtils.createFileName() + ".jpeg";
        // cameraFile is set before launch so onActivityResult and the saved state can find it. If
        // no camera app resolves the intent, nothing starts and the field still holds the unused
        // path.
        cameraFile = new File(cameraPath, cameraName);
        LogUtils.info(TAG, "拍摄的照片路径为：" + cameraPath + cameraName);
        // 指定调用相机拍照后照片的储存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    /**
     * Keeps the given list by reference, so setItems must be followed by notifyDataSetChanged, as
     * showImages does.
     */
    private class ImageLibraryAdapter extends BaseAdapter {

        List<ImageItem> items = new ArrayList<>();

        public ImageLibraryAdapter(List<ImageItem> itemList) {
            this.items = itemList;
        }

        public void setItems(List<ImageItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(ActivityImageLibraryBrowser.this, R.layout.fragment_image_libray_browser_item, null);
                Size screentSize = BuglyApplication.instance.getScreentSize();
                // Each cell is a square with sides of (screen width - 32) / 3; a 1080-pixel screen
                // gives 1048 / 3 = 349 pixels.
                convertView.setLayoutParams(new AbsListView.LayoutParams((screentSize.getWidth() - 32) / 3, (screentSize.getWidth() - 32) / 3));
                holder = new ViewHolder();
                holder.image = (ImageView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The scale type is set on every bind because a recycled view may have been the camera
            // cell before.
            if (position == 0) {
                holder.image.setImageResource(R.drawable.img_camera);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                DisplayImageOptions opts = ImageOptionsUtils.getDefaultOptions();
                ImageLoader.getInstance().displayImage(items.get(position).uri, holder.image, opts);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            return convertView;
        }
    }

    class ViewHolder {
        ImageView image;
    }

    /**
     * A raw Comparable: compareTo casts its argument, so comparing with anything other than an
     * ImageItem throws ClassCastException.
     */
    public static class ImageItem implements Comparable {
        public String uri;
        private String path;
        public long lastModified;

        @Override
        public int compareTo(Object another) {
            return compareModifiedTo((ImageItem) another);
        }

        public boolean hasPath() {
            return !StringUtils.isEmpty(getPath());
        }

        // newest first
        public int compareModifiedTo(ImageItem another) {
            // Equal timestamps compare as 0.
            if (another.lastModified > lastModified) {
                // For this item at 100 and another at 200 it returns 1, so the file modified at
                // 200 sorts first.
                return 1;
            } else if (another.lastModified < lastModified) {
                return -1;
            } else {
                return 0;
            }
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * item is null when the capture was cancelled or its file is missing.
     */
    public interface OnImagePickedListener {
        void onImagePicked(ImageItem item);
    }

}
