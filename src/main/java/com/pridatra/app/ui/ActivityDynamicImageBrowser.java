/*
 * Lets the user tick and untick local images in a grid, keeping the choice in selectedImages,
 * which a caller may seed through EXTRA_SELECTED_IMAGE_LIST. onCreate starts LoadImagesTask, which
 * asks ImagePicker for the image beans on a background thread and then installs ImageGridAdapter
 * on the grid. Each tap adds the image to selectedImages or removes it, flips the bean's checked
 * flag and reports the image to the static listener. The confirm button returns the list under
 * EXTRA_IMAGE_URI_LIST only when it holds more than one entry, then finishes.
 */
package com.pridatra.app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.adapter.ConvertViewHolder;
import com.pridatra.app.model.ChoosableImage;
import com.pridatra.app.model.ImageBean;
import com.pridatra.app.ui.customeview.ImagePicker;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.TipManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览，用于发布动态选择照片
 *
 */
public class ActivityDynamicImageBrowser extends ActivityBase implements AdapterView.OnItemClickListener {

    /**
     * Key under which the confirm button returns selectedImages as a parcelable list of
     * ChoosableImage.
     */
    public static final String EXTRA_IMAGE_URI_LIST = "com.pridatra.app.ui_extra_key_image_uri_list";

    /**
     * 图片最大选择数，参数类型为int
     */
    public static final String EXTRA_MAX_SIZE = "com.pridatra.app.ui_extra_key_extra_key_image_max_size";

    /**
     * 已经选择过的图片list，参数类型为ArrayList<ChoosableImage>
     */
    public static final String EXTRA_SELECTED_IMAGE_LIST = "com.pridatra.app.ui_extra_key_selected_image_list";

    private Context context;

    /**
     * 选中的图片list,根据最终选中的数量可比maxSize大
     */
    private ArrayList<ChoosableImage> selectedImages;

    private GridView gridView;

    private ImageGridAdapter adapter;

    private LoadImagesTask loadTask;

    private ChoosableImage currentImage;

    /**
     * 最大选择图片数
     */
    private int maxSize;

    /**
     * Static, so one listener is shared by every instance and stays set after this activity
     * finishes until setChooseListener replaces it; it hears about both ticks and unticks.
     */
    private static OnImageChosenListener listener;

    public static void setChooseListener(OnImageChosenListener listener) {
        ActivityDynamicImageBrowser.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_dynamic_image_growser_layout);
        context = this;

        selectedImages = new ArrayList<>();
        // With no extra, maxSize is 0, so the add branch in onItemClick refuses once the list
        // holds one entry.
        maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, 0);
        // A passed-in list replaces the empty one. It is also the list LoadImagesTask hands to
        // ImagePicker.getChoosableImages.
        ArrayList<ChoosableImage> list = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_IMAGE_LIST);
        if (list != null) {
            selectedImages = list;
        }
        gridView = (GridView) findViewById(R.id.gridview);

        // The loading indicator stays up until LoadImagesTask.showImages hides it, which it does
        // even when no images are found.
        showLoading();
        loadTask = new LoadImagesTask();
        loadTask.execute();

        setTitleText("选择图片");
        setRightText(true, "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With zero or one entry the activity finishes without setting a result, so the
                // caller sees RESULT_CANCELED.
                if (selectedImages.size() > 1) {
                    Intent data = new Intent();
                    data.putParcelableArrayListExtra(EXTRA_IMAGE_URI_LIST, selectedImages);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });

        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        ImageBean imageItem = (ImageBean) gridView.getItemAtPosition(position);
        // This probe holds only localPath; contains and indexOf find the stored entry through
        // ChoosableImage.equals, so matching depends on how that method treats localPath.
        currentImage = new ChoosableImage();
        currentImage.localPath = imageItem.getUrl();
        CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
        if (selectedImages.contains(currentImage)) {
            // The stored entry, not the probe, carries fromCamera and has its choosed flag
            // cleared; the listener below still receives the probe.
            ChoosableImage img = selectedImages.get(selectedImages.indexOf(currentImage));
            img.choosed = false;
            if (img.fromCamera) {
                // Keeps the shared counter in ActivityPostPhotoAndText in step when an image
                // marked fromCamera is unticked.
                ActivityPostPhotoAndText.cameraPhotoCount--;
            }
            selectedImages.remove(currentImage);
            imageItem.setChecked(false);
        } else {
            // The limit allows maxSize + 1 entries: with maxSize 9 the tenth tick is accepted, and
            // the eleventh shows the toast and changes nothing, not even the listener or checkbox.
            if (selectedImages.size() == maxSize + 1) {
                TipManager.getInstance().showToast(context, "最多选择张"+maxSize+"图片");
                return;
            }
            currentImage.thumbnailPath = imageItem.getThumbnailPath();
            currentImage.choosed = true;
            currentImage.localPath = imageItem.getUrl();
            currentImage.localImageUri = Uri.fromFile(new File(imageItem.getUrl())).toString();
            currentImage.chooseTime = System.currentTimeMillis();
            selectedImages.add(currentImage);
            imageItem.setChecked(true);
        }
        if (listener != null) {
            listener.onImageChosen(currentImage);
        }
        // The tapped cell's checkbox is set from the bean, so the view matches the data after
        // either branch.
        checkbox.setChecked(imageItem.isChecked());
    }

    /**
     * Runs ImagePicker off the main thread; onDestroy cancels it with cancel(true), and a
     * cancelled AsyncTask skips onPostExecute, so showImages does not run against the fields
     * nulled there.
     */
    class LoadImagesTask extends AsyncTask<Void, Void, List<ImageBean>> {

        @Override
        protected List<ImageBean> doInBackground(Void... params) {
            return loadImages(params);
        }

        @Override
        protected void onPostExecute(List<ImageBean> result) {
            showImages(result);
        }

        protected List<ImageBean> loadImages(Void... params) {
            // Receives the live selectedImages list, the same object that onItemClick later
            // changes.
            return ImagePicker.getChoosableImages(context, selectedImages);

        }

        protected void showImages(List<ImageBean> items) {
            // A null or empty result leaves the grid without an adapter; hideLoading still runs.
            if (items != null && items.size() > 0) {
                if (gridView != null) {
                    adapter = new ImageGridAdapter(context, items);
                    if (gridView != null) {
                        gridView.setAdapter(adapter);
                    }
                }
            }
            hideLoading();
            super.onPostExecute(items);
        }

    }

    class ImageGridAdapter extends ArrayAdapter<ImageBean> {
        private final DisplayImageOptions options;

        public ImageGridAdapter(Context context, List<ImageBean> data) {
            super(context, 0, data);
            // Thumbnails are requested at a quarter of the screen width on each side, for example
            // 270x270 on a screen 1080 pixels wide.
            int width = BuglyApplication.instance.getScreentSize().getWidth() / 4;
            options = ImageOptionsUtils.createSizedOptions(new ImageSize(width, width));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ConvertViewHolder holder = ConvertViewHolder.get(getContext(), convertView, parent, R.layout.grid_item, position);
            ImageView imageView = (ImageView) holder.findView(R.id.image_item);
            CheckBox checkBox = (CheckBox) holder.findView(R.id.checkbox);
            ImageBean imageBean = getItem(position);
            checkBox.setChecked(imageBean.isChecked());
            ImageLoader.getInstance().displayImage("file://" + imageBean.getThumbnailPath(), imageView, options);
            return holder.getRootView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // ImageLoader is a singleton, so this clears the shared memory cache and other screens
        // lose their cached bitmaps too.
        ImageLoader.getInstance().getMemoryCache().clear();
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        adapter = null;
        selectedImages = null;
        gridView = null;
    }

    /**
     * Receives each toggled image; on an untick this is the probe that has only localPath set.
     */
    public interface OnImageChosenListener {
        void onImageChosen(ChoosableImage image);
    }
}
