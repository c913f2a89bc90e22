/*
 * Lets the user write a text post, attach photos from an album browser or the camera, and publish
 * it. Chosen photos live in selectedImages, which also holds an add-cell placeholder and feeds
 * PhotoGridAdapter. Tapping the add cell opens an action sheet, whose choice passes a runtime
 * permission check on its way to openImageBrowser or openCamera. Publishing first uploads each
 * photo through ImageUploader, drawing progress on each cell, and sends the post with the
 * collected cloud keys only once no upload has failed; a post without photos is sent at once. The
 * server reply arrives in onHttpResult, which either hands the new UserDynamic back to the caller
 * or brings the publish button back.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.ChoosableImage;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.UserDynamic;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.ui.customeview.ProgressWheel;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.DeviceInfoUtil;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.ImageUploader;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewUtil;
import com.pridatra.app.utils.ViewAnimator;
import com.pridatra.app.wigdet.ActionSheetDialog;
import com.pridatra.app.wigdet.LoadingDialog;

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
 * The permission annotations on the methods below tie READ_EXTERNAL_STORAGE to openImageBrowser
 * and CAMERA to openCamera, each with a rationale dialog and a denial tip. Requests from this
 * class go through PostPhotoPermissions.
 */
@RuntimePermissions
public class ActivityPostPhotoAndText extends ActivityBase implements ActivityDynamicImageBrowser.OnImageChosenListener, ActionSheetDialog.ItemSelectListener {

    /**
     * Request codes for startActivityForResult. onActivityResult acts only on PICK_IMAGES_REQUEST
     * and CAMERA_REQUEST.
     */
    private static final int PICK_IMAGES_REQUEST = 10;
    private static final int LOCATION_REQUEST = 1;
    private static final int SETTINGS_REQUEST = 2;
    private static final int CAMERA_REQUEST = 108;


    /**
     * Key of the UserDynamic put in the result intent after a successful publish.
     */
    public static final String DYNAMIC_EXTRA_KEY = "com.pridatra.app.ui.dynamic";

    /**
     * Static, so one count is shared by every instance of this activity for the life of the
     * process. It goes up by one for each camera photo added in onActivityResult.
     */
    public static int cameraPhotoCount = 0;

    private View locationView;

    private EditText contentEditText;

    private GridView photoGrid;
    private PhotoGridAdapter photoAdapter;

    /**
     * Backing list of the grid: the chosen photos plus the placeholder that PhotoGridAdapter
     * inserts. It is re-sorted by ChoosableImage's own ordering on every notifyDataSetChanged.
     */
    private ArrayList<ChoosableImage> selectedImages;

    /**
     * Output file handed to the camera app, saved under the "camera_file" key across recreation.
     */
    private File cameraFile;

    /**
     * Set only when a publish has photos to upload; onBackPressed cancels it when the user
     * abandons the post.
     */
    private ImageUploader imageUploader;

    private View progressView;

    private ActionSheetDialog sourceDialog;
    private LoginUser loginUser;
    /**
     * Cloud keys of the photos in the current publish. They are rebuilt on each submitDynamic and
     * sent with the post once the uploads succeed.
     */
    private List<String> uploadKeys = new ArrayList<>();
    private List<String> pendingKeys = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * Created on the first out-of-memory decode failure in loadImage and reused for later ones.
     */
    private Handler retryHandler;
    /**
     * True from the publish tap until every upload has finished or the server refuses the post.
     * While true, the back key asks for confirmation instead of leaving.
     */
    private boolean publishing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.fragment_post_photo_and_text);
        initViews();
        // Runs after initViews and restores the path written by onSaveInstanceState.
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

    /**
     * The login user is read once here; its storage settings later pick the upload bucket.
     * Building the adapter adds the placeholder to selectedImages, so the list must be created
     * before the adapter.
     */
    public void initViews() {
        loginUser = FragmentBase.getLoginUser();
        contentEditText = (EditText) findViewById(R.id.dynamicTextView);
        photoGrid = (GridView) findViewById(R.id.uploadPhotosView);
        locationView = findViewById(R.id.locationView);
        locationView.setOnClickListener(this);

        selectedImages = new ArrayList<>();
        photoAdapter = new PhotoGridAdapter(context);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChoosableImage ci = (ChoosableImage) photoGrid.getItemAtPosition(position);
                // The placeholder built in PhotoGridAdapter carries chooseTime Long.MAX_VALUE,
                // which marks the add cell. Tapping any other cell reopens the album browser
                // through the storage permission check.
                if (ci.chooseTime == Long.MAX_VALUE) {
                    // The order of these labels must match the cases in onItemSelected: 0 is the
                    // album, 1 is the camera.
                    sourceDialog = new ActionSheetDialog(context, new String[]{"从相册中选择", "拍照"}, ActivityPostPhotoAndText.this);
                    sourceDialog.show();
                } else {
                    PostPhotoPermissions.requestStoragePermission(ActivityPostPhotoAndText.this);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbarNavigation:
                onBackPressed();
                break;
            case R.id.toolbarRightMenu:
                // Text is required even when photos are attached, so photos alone never start a
                // publish.
                if (StringUtils.isEmpty(contentEditText.getText().toString())) {
                    TipManager.getInstance().showToast(context, getString(R.string.please_input_content));
                } else {
                    // Looked up on the first publish and reused after that. onHttpResult and the
                    // upload callback hide it again.
                    if (progressView == null)
                        progressView = findViewById(R.id.progressBar);
                    progressView.setVisibility(View.VISIBLE);
                    ViewAnimator.popIn(progressView,1.5f,300);
                    publishing = true;
                    // The publish button is hidden so it can't be tapped again while a post is in
                    // flight. It shows again when an upload fails or the server refuses the post.
                    rightTextView.setVisibility(View.GONE);
                    submitDynamic();
                    ViewUtil.toggleSoftKeyboard(false, this);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 发布过程中，禁止按返回键，除非用户显式取消
        if (publishing) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            if (imageUploader != null) {
                                imageUploader.cancel();
                            }
                            dialog.dismiss();
                            finish();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog dialog = new AlertDialog.Builder(ActivityPostPhotoAndText.this)
                    .setTitle(R.string.tips)
                    .setMessage("动态正在发布中，确定要取消发布？")
                    .setPositiveButton(R.string.sure, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemSelected(int position) {
        sourceDialog.dismiss();
        switch (position) {
            case 0:
                PostPhotoPermissions.requestStoragePermission(this);
                break;
            case 1:
                PostPhotoPermissions.requestCameraPermission(this);
                break;
        }
    }

    /**
     * Passes the current selection and the configured maximum image count to the browser. Choices
     * come back one at a time through onImageChosen, reached through the static listener set here.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void openImageBrowser() {
        ActivityDynamicImageBrowser.setChooseListener(this);
        Intent intent = new Intent(context, ActivityDynamicImageBrowser.class);
        intent.putParcelableArrayListExtra("com.pridatra.app.ui_extra_key_selected_image_list", selectedImages);
        intent.putExtra("com.pridatra.app.ui_extra_key_extra_key_image_max_size",
                getResources().getInteger(R.integer.dynamic_publish_max_images));
        startActivityForResult(intent, PICK_IMAGES_REQUEST);
    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showStorageRationale(final PermissionRequest request) {
        showConfirmDialog(getString(R.string.setting), getString(R.string.cancel), getString(R.string.alert_external_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        request.proceed();
                        break;
                }
            }
        });
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void onStoragePermissionDenied() {
        TipManager.getInstance().showDialog(this, getString(R.string.denied_external_permission));
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String cameraFileName = StringUtils.createFileName() + ".jpeg";
        // cameraFile is kept in instance state, so the result finds it even if this activity was
        // recreated while the camera was open.
        cameraFile = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), cameraFileName);
        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }


    @OnShowRationale(Manifest.permission.CAMERA)
    public void showCameraRationale(final PermissionRequest request) {
        showConfirmDialog(getString(R.string.setting), getString(R.string.cancel), getString(R.string.alert_camera_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        request.proceed();
                        break;
                }
            }
        });
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onCameraPermissionDenied() {
        TipManager.getInstance().showDialog(this, getString(R.string.denied_camera_permission));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PostPhotoPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityDynamicImageBrowser.setChooseListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Nothing is read from the result intent. selectedImages changes through
            // onImageChosen, so this case only logs the list.
            case PICK_IMAGES_REQUEST:
                LogUtils.debug(TAG, "选择的图片有： " + selectedImages);
                break;
            case CAMERA_REQUEST:
                // The file exists only if the camera app actually wrote a photo. The new entry
                // gets the current time as chooseTime, and the re-sort in notifyDataSetChanged
                // then places it among the others by ChoosableImage's ordering.
                if (cameraFile != null && cameraFile.exists()) {
                    String cameraFilePath = cameraFile.getAbsolutePath();
                    String localUri = Uri.fromFile(cameraFile).toString();
                    ChoosableImage img = new ChoosableImage();
                    LogUtils.debug(TAG, "拍照获取的图片地址： " + cameraFilePath);
                    img.localPath = cameraFilePath;
                    img.localImageUri = localUri;
                    img.chooseTime = System.currentTimeMillis();
                    img.fromCamera = true;
                    img.choosed = true;
                    cameraPhotoCount++;
                    if (selectedImages != null && photoAdapter != null) {
                        selectedImages.add(img);
                        photoAdapter.notifyDataSetChanged();
                    }
                } else {
                    TipManager.getInstance().showToast(this, "选择图片出错");
                }
                break;

        }
    }

    @Override
    public void onHttpResult(int resultId, NetworkResult result) {
        super.onHttpResult(resultId, result);
        loadingDialog.dismiss();
        switch (result.getCode()) {
            case 0:
                switch (resultId) {
                    case 1:
                    case 2:
                        UserDynamic dynamic = result.getObject(UserDynamic.class);
                        if (dynamic != null) {
                            setResult(RESULT_OK, new Intent().putExtra(DYNAMIC_EXTRA_KEY, dynamic));
                        }
                        progressView.setVisibility(View.GONE);
                        finish();
                        break;
                }
                break;
            default:
                progressView.setVisibility(View.GONE);
                publishing = false;
                rightTextView.setVisibility(View.VISIBLE);
                TipManager.getInstance().showToast(context, Constants.errorMessages.get(result.getCode()));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleText("发布动态");
        setRightText(true, "发布", this);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setLoadingMessage(getString(R.string.sending));
    }

    /**
     * Builds one ImageItem for each entry that has a local path, which skips the placeholder. For
     * example, two photos plus the placeholder give two items and two keys. With no photos, the
     * post goes out at once as resultId 2 behind the loading dialog. Otherwise it waits for
     * onAllUploaded.
     */
    private void submitDynamic() {
        // Read once before the uploads start, so later edits to the text box don't change what is
        // posted.
        final String csContent = contentEditText.getText().toString();
        List<ImageUploader.ImageItem> uploadItems = new ArrayList<>();
        LogUtils.debug(TAG, "  待上传的图片有：" + selectedImages);
        uploadKeys.clear();
        for (int i = 0; i < selectedImages.size(); i++) {
            if (!StringUtils.isEmpty(selectedImages.get(i).localPath)) {
                ChoosableImage ci = selectedImages.get(i);
                ImageUploader.ImageItem uploadItem = new ImageUploader.ImageItem();
                // imageId is the entry's index in selectedImages, and it is reused as the grid
                // child index to find the cell's ImageView and progress wheel.
                uploadItem.imageView = (ImageView) photoGrid.getChildAt(i).findViewById(R.id.imageView);
                // Without a login user or its storage settings, the bucket name stays unset.
                if (loginUser != null && loginUser.getAliOos() != null) {
                    uploadItem.bucketName = loginUser.getAliOos().getBucketTwo();
                }
                // Keys go into uploadKeys in the same order as the items, and that list is what
                // gets posted.
                uploadItem.cloudKey = DeviceInfoUtil.getAvatarPath();
                uploadKeys.add(uploadItem.cloudKey);
                uploadItem.imgUri = ci.localImageUri;
                uploadItem.localPath = ci.localPath;
                uploadItem.imageId = i;
                uploadItems.add(uploadItem);
            }
        }
        LogUtils.debug(TAG, "  待上传的图片的云端键名：" + uploadKeys);
        if (uploadKeys != null && uploadKeys.size() > 0) {
            imageUploader = new ImageUploader(this, uploadItems, new ImageUploader.UploadCallback() {
                @Override
                public void onItemProgress(ImageUploader.ImageItem uploadItem, int progress, int total) {
                    ProgressWheel pw;
                    // A grid child that isn't present gets no progress drawn.
                    if (photoGrid != null && photoGrid.getChildAt(uploadItem.imageId) != null) {
                        pw = (ProgressWheel) photoGrid.getChildAt(uploadItem.imageId)
                                .findViewById(R.id.progressWheel);
                        pw.setVisibility(View.VISIBLE);
                        pw.setProgress(360 * progress / total);
                        pw.setText(100 * progress / total + "%");
                        if (total == progress) {
                            pw.setVisibility(View.GONE);
                            if (uploadItem.imageId + 1 < uploadKeys.size()) {
                                photoGrid.getChildAt(uploadItem.imageId + 1)
                                        .findViewById(R.id.progressWheel)
                                        .setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onItemUploaded(ImageUploader.ImageItem uploadItem) {
                    LogUtils.debug(TAG, "第" + uploadItem.imageId + "图片上传成功");
                }

                @Override
                public void onItemFailed(ImageUploader.ImageItem uploadItem) {
                    // Swaps the failed photo's thumbnail for the app icon, so the failure shows in
                    // the grid.
                    uploadItem.imageView.setImageResource(R.drawable.ic_launcher);
                }

                @Override
                public void onAllUploaded(List<ImageUploader.ImageItem> failedList) {
                    publishing = false;
                    if (failedList != null && failedList.size() > 0) {
                        progressView.setVisibility(View.GONE);
                        rightTextView.setVisibility(View.VISIBLE);
                        TipManager.getInstance().showToast(ActivityPostPhotoAndText.this, "图片上传失败……", 0);
                    } else {
                        HttpRequestManager.getInstance().publishDynamic(csContent, uploadKeys, 1, 1, ActivityPostPhotoAndText.this);
                    }
                }
            });
            imageUploader.startUpload();
        } else {
            loadingDialog.show();
            HttpRequestManager.getInstance().publishDynamic(csContent, (List<String>) null, 0, 2, this);
        }

    }

    @Override
    public void onImageChosen(ChoosableImage image) {
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
            photoAdapter.notifyDataSetChanged();
        } else {
            selectedImages.add(image);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid adapter over the activity's selectedImages list. The placeholder it adds is drawn as
     * the add cell.
     */
    class PhotoGridAdapter extends BaseAdapter {
        private Context context;
        private int itemSize;
        private AbsListView.LayoutParams itemLayoutParams;
        private int itemPadding;
        private ChoosableImage addPlaceholder;

        public PhotoGridAdapter(Context context) {
            super();
            // Fits four square cells per row with five 6 dp gaps. On a 1080 px wide screen where 6
            // dp is 18 px, (1080 − 5 × 18) / 4 gives 247 px after integer division.
            itemSize = (BuglyApplication.instance.getScreentSize().getWidth() - DensityUtil.dpToPxDefault(6.0f) * 5) / 4;
            // Half of the 6 dp gap, applied on each side of a cell.
            itemPadding = DensityUtil.dpToPxDefault(3.0f);
            addPlaceholder = new ChoosableImage();
            // Long.MAX_VALUE marks this entry for the click handler in initViews. It has no
            // localPath, so getView and submitDynamic treat it as not a photo.
            addPlaceholder.chooseTime = Long.MAX_VALUE;
            selectedImages.add(addPlaceholder);
            try {
                // Requests the legacy merge sort through the java.util.Arrays system property. Any
                // exception from the sort is reported through BuglyReporter rather than thrown
                // from the constructor.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(selectedImages);
            } catch (Exception e) {
                BuglyReporter.report(new Throwable("" + e.getMessage()));
            }
            itemLayoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
            this.context = context;
        }

        @Override
        public void notifyDataSetChanged() {
            try {
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(selectedImages);
            } catch (Exception e) {
                BuglyReporter.report(new Throwable("" + e.getMessage()));
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Caps the grid at eight cells, with the placeholder counted as one; entries past
            // index 7 are not shown.
            return selectedImages.size() > 8 ? 8 : selectedImages.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.grid_square_image_item2, null);
                holder = new GridItemHolder();
                holder.itemView = convertView.findViewById(R.id.itemView);
                holder.itemView.setLayoutParams(itemLayoutParams);
                holder.itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.addImageView = (ImageView) convertView.findViewById(R.id.imageAdd);
                holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.progressWheel);
                convertView.setTag(holder);
            } else {
                holder = (ActivityPostPhotoAndText.GridItemHolder) convertView.getTag();
            }
            ChoosableImage image = selectedImages.get(position);
            if (StringUtils.isEmpty(image.localPath)) {
                holder.imageView.setVisibility(View.INVISIBLE);
                holder.addImageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.addImageView.setVisibility(View.INVISIBLE);
                loadImage(image.localImageUri, holder.imageView);
            }

            return convertView;
        }

        private void loadImage(final String url, final ImageView imageView) {
            // Decodes at the cell size. On any failure the app icon is shown first.
            ImageLoader.getInstance().displayImage(url, imageView,
                    ImageOptionsUtils.createSizedOptions(new ImageSize(itemSize, itemSize)),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            imageView.setImageResource(R.drawable.ic_launcher);
                            super.onLoadingFailed(imageUri, view, failReason);
                            // retry after a short delay when decoding ran out of memory
                            if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
                                // The handler is kept in the activity field, and message 0 is the
                                // only one it acts on.
                                if (retryHandler == null) {
                                    retryHandler = new Handler(new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(Message msg) {
                                            switch (msg.what) {
                                                case 0:
                                                    loadImage(url, imageView);
                                                    break;
                                            }
                                            return true;
                                        }
                                    });
                                }
                                retryHandler.sendEmptyMessageDelayed(0, 500);
                            }
                        }
                    });
        }
    }

    /**
     * Views of one grid cell, stored as the cell's tag so a recycled cell skips findViewById.
     */
    class GridItemHolder {
        View itemView;
        ImageView imageView, addImageView;
        ProgressWheel progressWheel;

    }
}
