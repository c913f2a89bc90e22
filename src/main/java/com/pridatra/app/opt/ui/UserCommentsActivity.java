/*
 * Shows a screen where a user rates an order's store, picks predefined labels, may add one
 * free-text label, writes a comment and submits it all. onCreate requests the label list, and the
 * reply arrives in onResponse, which turns each ResTagObj into its keyValue and fills the tag
 * adapter. Tag selection, the custom tag, the star rating and the comment text are gathered into
 * the shared userComObj, which the commit button completes with user, order and seller fields
 * before sending. A successful submit shows a confirmation dialog, posts an OrderCommentEvent and
 * closes the activity one second later.
 */
package com.pridatra.app.opt.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.eventbus.OrderCommentEvent;
import com.pridatra.app.model.request.ReqObj;
import com.pridatra.app.model.request.ReqUserComObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.model.response.ResTagObj;
import com.pridatra.app.opt.adapter.TagAdapter;
import com.pridatra.app.opt.utils.FlowTagLayout;
import com.pridatra.app.opt.utils.OnTagSelectListener;
import com.pridatra.app.opt.utils.RatingBarEX;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.ui.customeview.RoundedTextView;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserCommentsActivity extends ActivityBaseCompat {

    private ImageView storeIconView;
    private TextView storeNameView;
    private RatingBarEX ratingBar;
    private ImageView addTagsView;
    private EditText commentsEdit;
    private TextView scoreView;
    private TextView userTagView;
    private Button commitButton;
    private RoundedTextView deleteView;

    private FlowTagLayout tagLayout;
    private TagAdapter<String> tagAdapter;
    private List<ResTagObj> tagList;
    private List<String> labelNames;
    /**
     * Names of the checked predefined tags, each followed by a comma, e.g. "A,B,". It is kept
     * apart from userComObj so the custom tag can be appended at commit time.
     */
    private String selectedLabel;

    private LoginUser loginUser;
    /**
     * Request body filled in pieces: the tag listener sets orderLabel as the selection changes,
     * and the commit button adds the remaining fields just before sending.
     */
    private ReqUserComObj userComObj;
    private ApiRequest httpClient;

    private String orderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comments);

        getToolbar().setTitle("评价");
        httpClient = new ApiRequest(this);
        // onResponse hides this again, since it calls hideLoading for every reply it receives.
        showLoading();
        // The label reply is handled in onResponse, where it fills tagAdapter, which
        // bindViews creates.
        httpClient.send("v1.0/apppraisal/getAppraisalLabel", new ReqObj());

        LogUtils.debug("order_intent", getIntent().toString());

        // orderId comes from the launching intent's extras, as do sellerName, sellerImg and
        // sellerId later on.
        orderId = getIntent().getStringExtra("orderId");
        // bindViews must run before setListeners, because the listeners attach to the views and to
        // the userComObj that it creates.
        bindViews();
        setListeners();
    }

    @Override
    public void onResponse(String url, ResObj resObj, boolean shouldProceed) {
        super.onResponse(url, resObj, shouldProceed);

        hideLoading();

        // Only replies with code 0 are handled below; for any other code this method does nothing
        // past hideLoading.
        if (resObj.getCode() == 0) {

            switch (url) {

                case "v1.0/apppraisal/getAppraisalLabel":
                    // The reply is used only when its data is a List, which is cast unchecked to
                    // ResTagObj items. labelNames keeps their keyValue strings in the same order,
                    // so a tag index in the layout also indexes tagList.
                    if (resObj.getData() instanceof List) {
                        tagList = (List<ResTagObj>) resObj.getData();

                        labelNames = new ArrayList<>();

                        for (int i = 0; i < tagList.size(); i++) {
                            ResTagObj tag = tagList.get(i);
                            labelNames.add(tag.getKeyValue());
                        }

                        if (labelNames != null) {
                            tagAdapter.setItems(labelNames);
                        }
                    }
                    break;
                case "v1.0/apppraisal/subAppraisal":
                    //弹出评价成功Dialog

                    final View dialog_view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_commit_comments_successed,
                            null);
                    final Dialog dialog = new Dialog(this);
                    // The transparent window background and missing title let the inflated layout
                    // define the dialog's whole look. requestWindowFeature is called before
                    // setContentView and show.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setContentView(dialog_view);
                    dialog.show();

                    // Posted right after the dialog is shown, so subscribers learn of the new
                    // comment before this screen finishes.
                    EventBus.getDefault().post(new OrderCommentEvent());

                    // 1秒后自动关闭对话框
                    final Timer timer = new Timer();
                    // The task dismisses the dialog, finishes the activity and cancels its own
                    // Timer, so the timer thread ends after this single run.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            UserCommentsActivity.this.finish();
                            timer.cancel();
                        }
                    }, 1000);


                    break;
            }
        }

    }

    @Override
    public void onError(String url, int code, String msg) {
        super.onError(url, code, msg);

    }


    /**
     * Parses the cached login JSON stored under "loginUser" into LoginUser. It returns null when
     * nothing is stored or parsing fails, and a parse error's message is sent to BuglyReporter.
     */
    private LoginUser readLoginUser() {
        LoginUser result = null;
        String loginStr = FileUtils.getString("loginUser");
        if (!StringUtils.isEmpty(loginStr)) {
            try {
                result = JSON.parseObject(loginStr, LoginUser.class);
            } catch (Exception e) {
                BuglyReporter.report(new Throwable(e.getMessage()));
            }
        }

        return result;

    }

    /**
     * Looks up every view and fills the store name and icon from the intent extras. It attaches an
     * empty TagAdapter for onResponse to fill later, loads the cached login user and creates the
     * empty request object.
     */
    private void bindViews() {

        storeIconView = (ImageView) findViewById(R.id.iv_storeIcon);
        storeNameView = (TextView) findViewById(R.id.tv_storeName);
        ratingBar = (RatingBarEX) findViewById(R.id.ratingBar);
        addTagsView = (ImageView) findViewById(R.id.iv_addTags);
        commentsEdit = (EditText) findViewById(R.id.et_comments);
        scoreView = (TextView) findViewById(R.id.tv_score);
        userTagView = (TextView) findViewById(R.id.tv_user_tag);
        commitButton = (Button) findViewById(R.id.btn_commitComments);
        deleteView = (RoundedTextView) findViewById(R.id.rtv_delete);

        storeNameView.setText(getIntent().getStringExtra("sellerName"));
        ImageLoader.getInstance().displayImage(
                getIntent().getStringExtra("sellerImg"), storeIconView);

        tagLayout = (FlowTagLayout) findViewById(R.id.ftl_commments_tags);
        tagAdapter = new TagAdapter<>(this);
        tagLayout.setTagCheckedMode(2);

        tagLayout.setAdapter(tagAdapter);

        // 读取缓存的登录用户
        loginUser = readLoginUser();

        userComObj = new ReqUserComObj();

    }


    private void setListeners() {

        // 设置分数

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The score label shows the raw float rating, so 3.5 stars displays "3.5".
                // fromUser is not checked, so changes made in code update it too.
                scoreView.setText(String.valueOf(rating));
            }
        });

        // 设置订单标签

        tagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onTagSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // selectedList holds adapter indexes: with tags "A" and "C" checked at 0 and 2,
                // the label becomes "A,C,", trailing comma included. A null or empty selection
                // clears orderLabel, which the commit button reads as no tag chosen.
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int index : selectedList) {
                        sb.append(parent.getAdapter().getItem(index));
                        sb.append(",");
                    }
                    selectedLabel = sb.toString();
                    userComObj.setOrderLabel(selectedLabel);

                } else {
                    userComObj.setOrderLabel(null);
                }
            }
        });


        // 添加用户自定义标签, 只能添加一个.

        addTagsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The same layout_dialog serves both adding and removing the custom tag; here its
                // EditText collects the tag text.
                final View dialog_view = LayoutInflater.from(UserCommentsActivity.this).inflate(R.layout.layout_dialog,
                        null);
                final Dialog dialog = new Dialog(UserCommentsActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setContentView(dialog_view);
                dialog.show();

                final EditText text = (EditText) dialog_view.findViewById(R.id.et_dialog_message);


                Button negativeButon = (Button) dialog_view.findViewById(R.id.btn_negative);

                negativeButon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button postiveButton = (Button) dialog_view.findViewById(R.id.btn_positive);

                postiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String textStr = text.getText().toString();

                        // Empty input keeps the dialog open and shows a toast. Non-empty input
                        // shows the tag and the delete view, then disables the add button and
                        // turns it grey until the tag is removed.
                        if (textStr.length() > 0) {

                            userTagView.setVisibility(View.VISIBLE);
                            deleteView.setVisibility(View.VISIBLE);
                            userTagView.setText(textStr);
                            dialog.dismiss();

                            addTagsView.setClickable(false);
                            addTagsView.setImageResource(R.drawable.addtags_gray);

                        } else {
                            Toast.makeText(UserCommentsActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

            }
        });


        // 删除自定义标签, 在addTagsView的onClick方法中已经设置了可以添加标签, 由于只能添加一个标签, 所以其可点击属性已经改变了.


        userTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final View dialog_view = LayoutInflater.from(UserCommentsActivity.this).inflate(R.layout.layout_dialog,
                        null);
                final Dialog dialog = new Dialog(UserCommentsActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setContentView(dialog_view);
                dialog.show();

                // For removal, the title becomes the confirmation question and the input field is
                // hidden, leaving only the two buttons.
                TextView tv_title = (TextView) dialog_view.findViewById(R.id.tv_dialog_title);
                tv_title.setText("          是否移除该标签           ");

                EditText et_message = (EditText) dialog_view.findViewById(R.id.et_dialog_message);

                et_message.setVisibility(View.GONE);

                Button negativeButon = (Button) dialog_view.findViewById(R.id.btn_negative);

                negativeButon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button postiveButton = (Button) dialog_view.findViewById(R.id.btn_positive);

                postiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clearing the text matters at commit time, because the custom tag is
                        // appended only when userTagView has text. The add button is re-enabled
                        // and turned red again.
                        userTagView.setVisibility(View.GONE);
                        userTagView.setText("");
                        deleteView.setVisibility(View.GONE);

                        addTagsView.setClickable(true);
                        addTagsView.setImageResource(R.drawable.addtags_red);

                        dialog.dismiss();
                    }
                });

            }
        });

        commentsEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true consumes Enter key events, so the editor's default action for
                // them does not run. Actions with no key event, such as IME action buttons, return
                // false and keep their default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });


        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The user fields come from the cached login, so a stored login is a precondition
                // of submitting. dmId is turned into a string by concatenation.
                userComObj.setUserCode(loginUser.getUser().getDmId() + "");
                userComObj.setUserName(loginUser.getUser().getNickname());
                userComObj.setOrderId(orderId);
                userComObj.setSellerId(getIntent().getStringExtra("sellerId"));

                // The float rating is sent as text, so 4.0f becomes "4.0".
                userComObj.setOrderLevel(ratingBar.getRating() + "");

                // An empty field sends a null message; otherwise the text is trimmed, so input of
                // only whitespace is sent as an empty string.
                if (commentsEdit.getText() != null && commentsEdit.length() > 0) {
                    userComObj.setMessage(commentsEdit.getText().toString().trim());
                } else {
                    userComObj.setMessage(null);
                }

                // A predefined tag is required, since orderLabel is non-null only after the tag
                // listener sees a selection. The label is then rebuilt from selectedLabel, with
                // any custom tag after the trailing comma: "A,C," plus "Fast" gives "A,C,Fast".
                if (userComObj.getOrderLabel() != null) {

                    userComObj.setOrderLabel(selectedLabel);
                    if (userTagView.getText().length() > 0) {
                        userComObj.setOrderLabel(selectedLabel + userTagView.getText());
                    }
                    // onResponse hides this indicator again.
                    showLoading();
                    httpClient.send("v1.0/apppraisal/subAppraisal", userComObj);
                } else {
                    // With no predefined tag selected, a toast asks for one and nothing is sent.
                    TipManager.getInstance().showToast(UserCommentsActivity.this, "请选择至少一个标签", 0);
                }

            }
        });

    }

}
