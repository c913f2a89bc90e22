/*
 * Shows one bank card passed in the "creditCard" argument and lets the user delete it, either by
 * long-pressing the card image or from the toolbar menu. Both paths show the same confirmation
 * dialog. On the positive button they send a delete request with the card's dmId. The result
 * arrives in onHttpResult as actionId 23: success finishes the activity, and failure shows the
 * error message for the code. Without a card argument, the fragment navigates back at once.
 */
package com.pridatra.app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.CreditCard;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

public class FragmentCreditCardShow extends FragmentBase {

    private CreditCard creditCard;

    /**
     * Stores the card under the same "creditCard" key that FragmentCreditCardAdd uses and that
     * onActivityCreated reads back.
     */
    public static FragmentCreditCardShow newInstance(CreditCard creditCard) {
        Bundle bundle = new Bundle();
        FragmentCreditCardShow fragment = new FragmentCreditCardShow();
        bundle.putSerializable("creditCard", creditCard);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_credit_card_show, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing argument triggers back navigation before any view is filled.
        if (bundle == null || bundle.get("creditCard") == null) {
            activity.onBackPressed();
            return;
        }
        creditCard = (CreditCard) bundle.get("creditCard");
        if (creditCard != null) {
            ImageView creditCardBGView = (ImageView) rootView.findViewById(R.id.creditCardBGView);
            String imageUrl = ImageOptionsUtils.getDrawableUri(R.drawable.credit_card_bg);
            // The background drawable is loaded through ImageLoader as a URI with rounded-corner
            // options of 5.
            ImageLoader.getInstance().displayImage(imageUrl, creditCardBGView, ImageOptionsUtils.getRoundedOptions(5));
            TextView creditCardNumView = (TextView) rootView.findViewById(R.id.creditCardNumView);
            TextView bankNameView = (TextView) rootView.findViewById(R.id.bankNameView);
            creditCardNumView.setText(StringUtils.formatCardNumber(creditCard.getCardNum()));
            bankNameView.setText(creditCard.getBankName());

            // 长按银行卡提示删除
            creditCardBGView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only the positive button sends the delete request. The negative
                            // button just closes the dialog.
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    showLoading();
                                    // The dmId is sent as a string. The reply arrives in
                                    // onHttpResult() as actionId 23.
                                    HttpRequestManager.getInstance().deleteBankCard(this.getClass().getSimpleName()
                                            , "" + FragmentCreditCardShow.this.creditCard.getDmId(), FragmentCreditCardShow.this);
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                            .setTitle(R.string.tips)
                            .setMessage("确定要删除银行卡吗？")
                            .setPositiveButton(R.string.sure, onClickListener)
                            .setNegativeButton(R.string.cancel, onClickListener);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.title = "银行卡";
            // Hides the navigation icon and switches to the menu whose shareMenu item opens the
            // delete dialog. The state is applied after super.onResume().
            toolbarConfig.navigationVisible = false;
            toolbarConfig.useMenu = true;
            toolbarConfig.menuRes = R.menu.menu_fragment_person_account_detail;
            applyToolbarState();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The shareMenu item opens the same delete confirmation as the long press on the card.
            case R.id.shareMenu:
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                showLoading();
                                HttpRequestManager.getInstance().deleteBankCard(this.getClass().getSimpleName()
                                        , "" + FragmentCreditCardShow.this.creditCard.getDmId(), FragmentCreditCardShow.this);
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(R.string.tips)
                        .setMessage("确定要删除银行卡吗？")
                        .setPositiveButton(R.string.sure, onClickListener)
                        .setNegativeButton(R.string.cancel, onClickListener);
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
        }
        // The base class's result is returned for every item, shareMenu included.
        return super.onMenuItemClick(menuItem);
    }

    @Override
    public void onHttpResult(int actionId, NetworkResult result) {
        super.onHttpResult(actionId, result);
        // Unlike the add screen, the loader is dismissed only for actionId 23, so results for
        // other actions leave it showing.
        if (isDetached()) {
            return;
        }
        int code = result.getCode();
        if (code == 0) {
            switch (actionId) {
                case 23:
                    // 删除银行卡成功
                    dismissLoadingDelayed();
                    TipManager.getInstance().showToast(activity, "银行卡删除成功");
                    if (activity != null) {
                        // A successful delete finishes the whole activity, not only this fragment.
                        activity.finish();
                    }
                    break;
            }
        } else {
            switch (actionId) {
                case 23:
                    dismissLoadingDelayed();
                    // The toast shows whatever Constants.errorMessages holds for the failure code.
                    TipManager.getInstance().showToast(activity, Constants.errorMessages.get(code));
                    break;
            }
        }
    }
}
