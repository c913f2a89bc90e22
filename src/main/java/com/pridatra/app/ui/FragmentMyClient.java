/*
 * Shows who invited the current user and how many clients they have, and lets a user with no
 * inviter add one by phone number. Every request goes through ApiRequest, and every reply comes
 * back to onResponse keyed by its endpoint path, which switches between the inviter and no-inviter
 * containers and fills in the client count. Loading starts in onFirstShow from an inviter code
 * kept in CacheManager2, and adding an inviter writes the new code under the same key. Tapping the
 * inviter's head image asks the server about that user, and the error code in the reply decides
 * whether a store page or an account page opens.
 */
package com.pridatra.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.pridatra.app.R;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.User;
import com.pridatra.app.model.request.ReqAddInvitorObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.opt.ui.StoreDetailsActivity;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.ui.customeview.LoadImageView;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import java.util.HashMap;

/**
 * 我的客户详情页(邀请人、所有客户)
 */

public class FragmentMyClient extends FragmentBaseCompat {
    @BindView(R.id.inputInviterNumberEditText)
    EditText inputInviterNumberEditText;
    @BindView(R.id.headImageView)
    LoadImageView headImageView;
    @BindView(R.id.inviterNameTextView)
    TextView inviterNameTextView;
    @BindView(R.id.addInvaterBtn)
    Button addInvaterBtn;
    @BindView(R.id.clientNumberTextView)
    TextView clientNumberTextView;
    @BindView(R.id.inviterContainer)
    LinearLayout inviterContainer;
    @BindView(R.id.noInviterContainer)
    LinearLayout noInviterContainer;
    private ApiRequest apiRequest;
    /**
     * Read from the cache on first show. While it is empty, no inviter lookup is sent.
     */
    private String inviterCode; // 邀请人code
    /**
     * Set only by successful getByViscode or addVistUserCode replies; the head-image tap and the
     * getUser reply handling read it.
     */
    private User inviter;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_client, container, false);
        // Binds the @BindView fields and the @OnClick and @OnTextChanged handlers to this view.
        new ViewInjector(this, this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        apiRequest = new ApiRequest(this);
        // The empty view stays up until the first reply of any kind reaches onResponse.
        showEmptyView();
    }

    @Override
    protected boolean isPendingFirstShow() {
        return true;
    }

    @Override
    public void onFirstShow() {
        inviterCode = (String) CacheManager2.getInstance().get("invitor_code");
        // The loading indicator is shown only in load state 2; the requests go out either way.
        if (getLoadState() == 2) {
            showLoading();
        }
        loadInviterAndTeam();
    }

    private void loadInviterAndTeam() {
        // The inviter lookup needs a cached code, but the team count is always requested.
        if (!TextUtils.isEmpty(inviterCode)) {
            apiRequest.sendWithParams("v1.0/user/getByViscode", true, inviterCode);
        }
        apiRequest.sendWithParams("v1.1/user/getMyTeam", true);

    }

    @Override
    public void onResponse(String tagName, ResObj resObj, boolean isCache) {
        super.onResponse(tagName, resObj, isCache);
        // Runs for every reply, failures included, so both the empty view and the loading
        // indicator go away.
        hideEmptyView();
        hideLoading();
        if (ResObj.CODE_SUCCESS == resObj.getCode()) {
            switch (tagName) {
                case "v1.0/user/getByViscode":
                    // Data that is not a User leaves the no-inviter container in place.
                    if (resObj.getData() instanceof User) {
                        User user = (User) resObj.getData();
                        this.inviter = user;
                        inviterContainer.setVisibility(View.VISIBLE);
                        noInviterContainer.setVisibility(View.GONE);
                        headImageView.setUriRoundCornerImage(user.getHeadimg(), 31);
                        inviterNameTextView.setText(user.getNickname());
                    }
                    break;
                case "v1.1/user/getMyTeam":
                    if (resObj.getData() instanceof HashMap) {
                        HashMap<String, Number> myClientsMap = (HashMap<String, Number>) resObj.getData();
                        try {
                            // Each value becomes text and is parsed as an int. A missing key gives
                            // "null" and a decimal like 2.0 fails to parse, so the count shows 0.
                            // With one=2, two=5 and three=1 it shows 8.
                            int first = Integer.parseInt(myClientsMap.get("one") + "");
                            int second = Integer.parseInt(myClientsMap.get("two") + "");
                            int third = Integer.parseInt(myClientsMap.get("three") + "");
                            int clientNumbers = first + second + third;
                            clientNumberTextView.setText(clientNumbers + "");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            clientNumberTextView.setText("0");
                        }

                    }
                    break;
                case "v1.0/user/addVistUserCode":
                    if (resObj.getData() instanceof User) {
                        User user = (User) resObj.getData();
                        this.inviter = user;
                        // Caching the new code lets a later first show look the inviter up again.
                        CacheManager2.getInstance().put("invitor_code", inviter.getVistCode());
                        headImageView.setUriRoundCornerImage(user.getHeadimg(), 31);
                        inviterNameTextView.setText(user.getNickname());
                        inviterContainer.setVisibility(View.VISIBLE);
                        noInviterContainer.setVisibility(View.GONE);
                    }

                    break;
            }
        } else {
            // Among failure replies, only getUser is handled, and its code picks the page to open.
            // Other failures only hide the loading and empty views.
            switch (tagName) {
                case "v1.1/user/getUser":
                    switch (resObj.getCode()) {
                        case 100082:
                            //跳转商家详情
                            StoreDetailsActivity.selectedTab = 1;
                            Intent intent = new Intent(getActivity(), StoreDetailsActivity.class);
                            intent.putExtra("seller_id", inviter.getDmId());
                            intent.putExtra("seller_name", inviter.getNickname());
                            intent.putExtra("seller_headImg", inviter.getHeadimg());
                            startActivity(intent);

                            break;
                        case 100083:
                            //跳转账户详情
                            FragmentSellerAccountDetail.sellerId = inviter.getDmId();
                            FragmentSellerAccountDetail.pageMode = 1;
                            FragmentSellerAccountDetail.pageTitle = inviter.getNickname();
                            Intent intent2 = new Intent(getActivity(), ActivityDaDongmen.class);
                            intent2.putExtra("beingOpenedFragmentID", Constants.FRAGMENT_IDS.SELLER_ACCOUNT_DETAIL);
                            startActivity(intent2);
                            break;

                    }
                    break;
            }
        }
    }

    @Override
    public void onError(String tagName, int code, String errMsg) {
        super.onError(tagName, code, errMsg);
        // Only hides the loading indicator; the empty view is left as it is.
        hideLoading();
    }

    @OnTextChanged(value = R.id.inputInviterNumberEditText, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedByButterKnife(Editable editable) {
        // The add button is enabled only while the field has text.
        addInvaterBtn.setEnabled(!TextUtils.isEmpty(editable.toString()));
    }

    @OnClick({R.id.backBtn, R.id.myClientTextView, R.id.addInvaterBtn, R.id.headImageView})
    public void onClickByButterknife(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                goBack();
                break;
            case R.id.addInvaterBtn:
                String inputInvaterNo = inputInviterNumberEditText.getText().toString();
                // Only a valid mobile number is sent as the invitation code.
                if (!StringUtils.isMobileNumber(inputInvaterNo)) {
                    TipManager.getInstance().showToast(getActivity(), R.string.please_input_correct_phone);
                    return;
                }
                ReqAddInvitorObj reqAddInvitorObj = new ReqAddInvitorObj();
                reqAddInvitorObj.setCode(inputInvaterNo);
                // onResponse hides the loading when the reply comes; onError hides it on failure.
                showLoading();
                apiRequest.send("v1.0/user/addVistUserCode", reqAddInvitorObj);

                break;
            case R.id.myClientTextView:
                startFragment(FragmentMyClientList.class);
                break;
            case R.id.headImageView:
                // Sends the inviter's dmId as text. The reply is handled in onResponse only when
                // it carries one of the two failure codes there.
                apiRequest.sendWithParams("v1.1/user/getUser", true, String.valueOf(inviter.getDmId()));
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
