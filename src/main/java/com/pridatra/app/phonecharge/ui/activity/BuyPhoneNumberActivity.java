/*
 * Runs a three-step purchase flow for a phone card: pick a province and city, then a store, then
 * enter the buyer's details and a photo. The three page views sit in a swipeable pager, while the
 * bottom button and the back key move currentPage and the radio tabs in step. A picked image
 * travels from the camera or gallery result to onSuccess, is compressed on a worker thread and
 * handed back through the handler, then uploaded to OSS, and the remote file name is given to the
 * info page. On the last step each page writes into the shared orderObj, which goes to
 * BuySureOrderActivity; a success broadcast then closes this screen.
 */
package com.pridatra.app.phonecharge.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.ServiceException;
import com.pridatra.app.R;
import com.pridatra.app.model.AliyunUploadListener;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.response.ResMobileBeOrderObj;
import com.pridatra.app.phonecharge.ui.bean.NumberPhoneBean;
import com.pridatra.app.phonecharge.ui.view.ViewChoiceCity;
import com.pridatra.app.phonecharge.ui.view.ViewChoiceStore;
import com.pridatra.app.phonecharge.ui.view.ViewUpInfo;
import com.pridatra.app.supermaket.ui.activity.ActivityBase;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.ui.customeview.ImagePicker;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.utils.OssUploadTask;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewUtil;
import com.pridatra.app.utils.image.ImageCompressor;
import com.pridatra.app.wigdet.ComViewPager;
import com.pridatra.app.wigdet.DialogManagerImpl;
import com.pridatra.app.wigdet.TitleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 选购手机卡：依次选择城市、门店并上传信息
 */
@RuntimePermissions
public class BuyPhoneNumberActivity extends ActivityBase implements ImagePicker.CameraCallback {


    @BindView(R.id.titleview)
    TitleView titleview;
    @BindView(R.id.rb_city)
    RadioButton rbCity;
    @BindView(R.id.rb_number)
    RadioButton rbNumber;
    @BindView(R.id.rb_info)
    RadioButton rbInfo;
    @BindView(R.id.rg_charge)
    RadioGroup rgCharge;
    @BindView(R.id.vp_buy_card)
    ComViewPager vpBuyCard;
    @BindView(R.id.btn_togo)
    Button btnTogo;

    /**
     * Holds the same three view instances for the whole life of the activity, in tab order: city
     * (0), store (1), info (2).
     */
    private ArrayList<View> pageViews;             //ViewPager的页面数据源
    private ViewChoiceCity choiceCityView;
    private ViewChoiceStore choiceStoreView;
    private ViewUpInfo upInfoView;
    /**
     * Request codes that onActivityResult matches to tell a camera capture from a gallery pick.
     */
    public static final int REQUEST_CAMERA = 0x06;
    public static final int REQUEST_GALLERY = 0x07;
    /**
     * Page index kept by hand next to the pager; only the next button raises it and only the back
     * key lowers it, so it stays within 0 to 2.
     */
    private int currentPage = 0;//当前页面
    private String imagePath;                           //保存图片路径
    /**
     * Set true while an OSS upload is running and cleared by every outcome: success, failure, or a
     * missing file.
     */
    private boolean uploading;
    private String remoteFileName;                      //远程服务器文件名称
    private LoginUser loginUser;
    /**
     * Filled in turn by the city, store and info pages just before the confirm screen opens, then
     * passed on to it whole.
     */
    private ResMobileBeOrderObj orderObj=new ResMobileBeOrderObj(); //传给下个页面的对象

    /**
     * Created during field initialisation on the UI thread, so messages posted from the
     * compression thread are handled on the main thread, where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by onSuccess only when compression returned a non-empty path.
                case 1:
                    imagePath = (String) msg.obj;
                    uploadPhoto();
                    break;
            }
        }
    };

    @Override
    public AbsToolbar getToolbar() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_buy_phonecard);
        ButterKnife.bind(this);

        //初始化标题
        com.pridatra.app.supermaket.util.ViewUtil.initTitleView(this, R.color.tab_color_green, R.color.white, "选购手机卡");
        titleview.setBackFinish();

        initPagers();   //初始化页面
        initListeners();
        vpBuyCard.setCurrentItem(0);
        // The city list is only requested once the user confirms this prompt, so the first page
        // stays empty until then.
        DialogManagerImpl.create(this).showDualButtonDialog("确定", "", "选购提示", "选购手机卡需要先选择省份城市！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                choiceCityView.getPcNet();
            }
        });
    }


    private void initPagers() {
        pageViews = new ArrayList<>();
        choiceCityView = new ViewChoiceCity(this);
        choiceStoreView = new ViewChoiceStore(this);
        upInfoView = new ViewUpInfo(this);
        pageViews.add(choiceCityView);
        pageViews.add(choiceStoreView);
        pageViews.add(upInfoView);

        vpBuyCard.setScanScroll(true);
        // Every page is a prebuilt view, so the view itself serves as the page key; that is why
        // isViewFromObject compares by identity.
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // The view is only detached from the pager, not dropped from pageViews, so
                // anything entered on it is still there when it is shown again.
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        };
        vpBuyCard.setAdapter(mPagerAdapter);
    }

    private void initListeners() {
        // Each step moves forward only when its page check passes, so a failed check leaves the
        // tab, the pager and currentPage unchanged.
        btnTogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (currentPage) {
                    case 0:
                        if (choiceCityView.checkSelection()) {
                            rgCharge.check(R.id.rb_number);
                            vpBuyCard.setCurrentItem(++currentPage, true);
                            // The store page gets its data from the city selection right after it
                            // is shown, so a changed city reloads the stores the next time step 0
                            // is passed.
                            choiceStoreView.setTcData(choiceCityView.getRegionId(2));
                        }
                        break;
                    case 1:
                        if (choiceStoreView.checkStoreSelected()) {
                            rgCharge.check(R.id.rb_info);
                            vpBuyCard.setCurrentItem(++currentPage, true);
                        }
                        break;
                    case 2:
                        if (upInfoView.checkInput()) {
                            // All three pages write into the same orderObj before it is bundled;
                            // currentPage stays at 2, so coming back from the confirm screen shows
                            // the info page again.
                            choiceCityView.setData(orderObj);
                            choiceStoreView.setData(orderObj);
                            upInfoView.setData(orderObj);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(BuyPhoneNumberActivity.this.getResources().getString(R.string.intent_key_bean),orderObj);
                            ActivityNavigator.startActivity(BuyPhoneNumberActivity.this, BuySureOrderActivity.class,bundle);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        hideLoading();
        // -1 is Activity.RESULT_OK; a cancelled pick is ignored, but the loading indicator is
        // hidden for every result.
        if (resultCode == -1) {//如果返回码是可以用的
            switch (requestCode) {
                case REQUEST_CAMERA: //拍照的请求码
                    ImagePicker.notifySuccess(this);
                    break;

                case REQUEST_GALLERY://手机相册的请求码
                    if (data != null) {
                        // The activity is passed as the callback, so onSuccess or onFailure is
                        // what goes on with the saved crop.
                        ImagePicker.saveCropFile(this, data.getData(), this);
                    }
                    break;
            }
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void initReceiver() {
        ImagePicker.takePhoto(this, REQUEST_CAMERA);
    }

    /**
     * 获取拍照权限
     *
     * @param request
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    public void onCameraRationale(PermissionRequest request) {
        request.proceed();
    }

    /**
     * 拒绝启动照相
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void initIntentFilter() {
        TipManager.getInstance().showDialog(BuyPhoneNumberActivity.this, getString(R.string.denied_camera_permission));
    }

    @Override
    public void onSuccess() {

        File file = ImagePicker.getCropFile(); //获取文件

        // If the crop file is absent or empty, the image file in the root of external storage is
        // tried; only when both fail does the user see the retry toast.
        if (file == null || !file.exists() || file.length() == 0) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), ImagePicker.fileName);
            if (file == null || !file.exists() || file.length() == 0) {
                TipManager.getInstance().showToast(this, "上传图片失败, 请重试!");
                return;
            }
        }
        final File imageFile = file;

        new Thread() {
            @Override
            public void run() {
                // Compression targets 300 by 200 dp, turned into pixels for the current screen
                // density; it runs off the main thread, and its result comes back through the
                // handler.
                String path = ImageCompressor.compress(imageFile.getPath(), ViewUtil.dpToPx(BuyPhoneNumberActivity.this, 300),
                        ViewUtil.dpToPx(BuyPhoneNumberActivity.this, 200));
                if (!TextUtils.isEmpty(path)) {

                    Message message = new Message();
                    message.what = 1;
                    message.obj = path;
                    handler.sendMessage(message);
                } else {
                    TipManager.getInstance().showToast(BuyPhoneNumberActivity.this, R.string.image_parse_fail);
                }


            }
        }.start();
    }

    @Override
    public void onFailure() {
        TipManager.getInstance().showToast(this, R.string.image_format_fail);
    }

    /**
     * Asks for the camera permission before taking a photo; a grant leads to initReceiver, which
     * starts the capture.
     */
    public void startCameraWithCheck() {
        CameraPermissionHelper.requestCamera(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer to the camera prompt goes on to initReceiver or initIntentFilter.
        CameraPermissionHelper.onRequestCameraResult(this, requestCode, grantResults);
    }

    /**
     * 上传图片
     */
    private void uploadPhoto() {
        // Requires a logged-in user: the object file name uses the user's DmId, and the bucket
        // comes from the user's Aliyun OSS settings.
        loginUser = UserUtils.getLoginUser();
//构造一个格式化器
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = new Date();
//format()格式时间对象
        String dateStr = sdf.format(dt);
        String test = dateStr;
        String[] split = test.split("-");
        // The formatted date is split on dashes, so the key is shaped as yyyyMM/dd/ followed by
        // the DmId, a generated name and .jpeg, which groups uploads into month and day folders.
        String imgname = split[0] + split[1] + "/" + split[2] + "/" + loginUser.getUser().getDmId() + StringUtils.createFileName() + ".jpeg";

        remoteFileName = imgname;

        if (!TextUtils.isEmpty(remoteFileName)) {
            showLoading();
            uploading = true;
            try {
                new OssUploadTask(imagePath, remoteFileName,
                        loginUser.getAliOos().getBucketOne(), BuyPhoneNumberActivity.this, new AliyunUploadListener() {
                    @Override
                    public void onSuccess(String remoteFile, String fileUrl) {
                        hideLoading();
                        uploading = false;
                        // The info page gets both the local path, for the preview, and the remote
                        // file name returned by OSS, for the order.
                        upInfoView.setImgPno(imagePath,remoteFile);
                    }

                    @Override
                    public void onProgress(String string, int currentSize,
                                           int totalSize) {
                        // The guard avoids dividing by zero; for example, 512 of 2048 bytes gives
                        // 512*100/2048 = 25%, using integer division.
                        if (totalSize > 0) {
                            TipManager.getInstance().showToast(BuyPhoneNumberActivity.this, "上传进度：" + currentSize * 100 / totalSize + "%");
                        }
                    }

                    @Override
                    public void onFailure(String string,
                                          ServiceException ossException) {
                        hideLoading();
                        uploading = false;
                        TipManager.getInstance().showToast(BuyPhoneNumberActivity.this, "图像上传失败", 0);


                    }
                }).upload();
            } catch (FileNotFoundException e) {
                uploading = false;
                hideLoading();
                TipManager.getInstance().showToast(this, "图像上传失败", 0);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps one page back instead of leaving the screen; only on the first page does it
        // fall through to the default behaviour. After the decrement the page is 0 or 1, so only
        // those tabs need checking.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentPage > 0) {
            currentPage--;
            vpBuyCard.setCurrentItem(currentPage, true);
            switch (currentPage) {
                case 0:
                    rgCharge.check(R.id.rb_city);
                    break;
                case 1:
                    rgCharge.check(R.id.rb_number);
                    break;

            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void handleBroadcast(Context context, Intent intent) {
        // The broadcast sent when an order succeeds closes this flow, so the user does not come
        // back to a finished purchase.
        if (intent.getAction().equals("BROADCAST_ACTION_MOBILE_BE_ORDER_SUCCESS")) {
            finish();
        }
    }

    /**
     * 获取不同的地点属性
     *
     * @param addressType 地址属性
     */
    public String getChoiceName(int addressType) {
        return choiceCityView.getRegionId(addressType);
    }

    /**
     * Besides returning the city page's chosen number, this copies it into orderObj, so each call
     * also updates the order.
     */
    public NumberPhoneBean getSelectedNumber() {
        orderObj.setNumberPhoneBean(choiceCityView.selectedNumber);
        return choiceCityView.selectedNumber;
    }
}
