/*
 * Shows the monthly package and its key/value details for the number the host activity has
 * selected, and lets the user pick a direct store from a dropdown. setTcData must run first: it
 * reads the selected number from BuyPhoneNumberActivity, parses the description into the shared
 * keys and values, and clears the store choice when the region changes. Tapping the store label
 * loads stores for the host's current region names once and caches them until that reset.
 * checkStoreSelected guards setData, which writes the store and a one-line package summary onto
 * the order.
 */
package com.pridatra.app.phonecharge.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridatra.app.R;
import com.pridatra.app.model.response.ResMobileBeOrderObj;
import com.pridatra.app.phonecharge.ui.activity.BuyPhoneNumberActivity;
import com.pridatra.app.phonecharge.ui.bean.MobileStoreBean;
import com.pridatra.app.phonecharge.ui.bean.NumberPhoneBean;
import com.pridatra.app.phonecharge.ui.bean.TaocanBean;
import com.pridatra.app.supermaket.model.BaseBean;
import com.pridatra.app.supermaket.util.JsonUtil;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.utils.TipManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class ViewChoiceStore extends LinearLayout {
    private Context context;
    private View view;
    private NumberPhoneBean numberBean;
    private ArrayList<BaseBean> storeList;
    /**
     * Created on the first click, taking its width from the store label as measured at that
     * moment.
     */
    private DropdownPopup storePopup;
    private MobileStoreBean selectedStore;
    @BindView(R.id.txt_choice_s)
    TextView txtChoiceS;
    @BindView(R.id.txt_choice_t)
    TextView txtChoiceT;
    @BindView(R.id.ll_show_tc)
    LinearLayout llShowTc;

    public ViewChoiceStore(Context context) {
        super(context);
        init(context);
    }

    public ViewChoiceStore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewChoiceStore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.view_mobile_choice_store, this);
        ButterKnife.bind(this);
        storeList = new ArrayList<>();
    }

    /**
     * Region from the previous setTcData call, compared on each call to detect a change of region.
     */
    private String lastRegionName;

    public void setTcData(String regionName) {
        // The first call never resets, because no region is stored yet. With "A" then "A" the
        // store is kept; with "A" then "B" it is cleared and a toast is shown.
        if (!TextUtils.isEmpty(lastRegionName) && !lastRegionName.equals(regionName)) {
            selectedStore = null;
            storeList.clear();
            txtChoiceS.setText("选择购买品牌店");
            TipManager.getInstance().showToast(context, "由于您更换了归属地，请重新选择购买品牌店");
        }
        lastRegionName = regionName;
        numberBean = ((BuyPhoneNumberActivity) context).getSelectedNumber();
        txtChoiceT.setText(numberBean.getLeastConsume() + "元/月 套餐");
        // Starts with empty arrays, so a missing or unreadable description produces no rows and an
        // empty summary.
        keys = new String[0];
        values = new String[0];
        if (!TextUtils.isEmpty(numberBean.getDescription())) {
            try {
                // The description is a JSON object whose "key" and "value" strings hold entries
                // split by "#####". For example, key "Data#####Calls" with value "10G#####500"
                // gives two rows. keys is assigned first, so if parsing "value" fails, keys keeps
                // its entries while values stays empty.
                HashMap<String, String> map = JsonUtil.parseJsonToMap((numberBean.getDescription().replace("\n", "")));
                keys = map.get("key").split("#####");
                values = map.get("value").split("#####");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        llShowTc.removeAllViews();
        // One row per key. A missing value raises an index error that is swallowed, so the row
        // keeps "-": with three keys and two values, the third row shows "-".
        for (int i = 0; i < keys.length; i++) {
            View item = View.inflate(context, R.layout.item_mobile_show_tcdetail, null);
            String key = "-", value = "-";
            try {
                key = keys[i];
                value = values[i];
            } catch (Exception e) {
            }
            TextView one = (TextView) item.findViewById(R.id.txt_show_1);
            one.setText((TextUtils.isEmpty(key) ? "-" : key) + ":");
            TextView two = (TextView) item.findViewById(R.id.txt_show_2);
            two.setText(TextUtils.isEmpty(value) ? "-" : value);
            llShowTc.addView(item);
        }
    }

    /**
     * Filled by setTcData and read by setData; null until setTcData first runs.
     */
    private String[] keys, values;

    @OnClick({R.id.txt_choice_s, R.id.txt_choice_t})
    public void onClick(final View view) {
        if (storePopup == null) {
            storePopup = new DropdownPopup(context, storeList, txtChoiceS.getMeasuredWidth(), new DropdownPopup.OnItemSelectListener() {
                @Override
                public void onItemSelected(BaseBean bean) {
                    // Only a store pick changes state; any other bean type is ignored.
                    if (bean instanceof MobileStoreBean) {
                        selectedStore = (MobileStoreBean) bean;
                        txtChoiceS.setText(selectedStore.getStoreName());
                    } else if (bean instanceof TaocanBean) {
                    }
                }
            });
        }
        switch (view.getId()) {
            case R.id.txt_choice_s:
                // Stores are fetched only while the list is empty. setTcData clears it when the
                // region changes, so other clicks reuse the last result.
                if (storeList.size() == 0) {
                    ((BuyPhoneNumberActivity) context).showLoading();
                    UserUtils.loadDirectStore(context, new UserUtils.MobileStoreCallback() {
                        @Override
                        public void onMobileStores(ArrayList<MobileStoreBean> list) {
                            ((BuyPhoneNumberActivity) context).hideLoading();
                            // A null list leaves storeList empty, so the next tap fetches again.
                            if (list == null) return;
                            storeList.addAll(list);
                            storePopup.setItems(storeList);
                            storePopup.showAsDropDown(view);
                        }
                    }, ((BuyPhoneNumberActivity) context).getChoiceName(1), ((BuyPhoneNumberActivity) context).getChoiceName(2));
                } else {
                    storePopup.setItems(storeList);
                    storePopup.showAsDropDown(view);
                }
                break;
            // Tapping the package label only ensures the popup exists.
            case R.id.txt_choice_t:

                break;
        }
    }

    /**
     * Checks only that a store is held, which setTcData clears when the region changes.
     */
    public boolean checkStoreSelected() {

        if (selectedStore == null) {
            TipManager.getInstance().showToast(context, "请选择直营店！");
            return false;
        }
        return true;
    }

    /**
     * Attaches the chosen store and a package summary; for example, keys [A, B] with values [x]
     * give "A:x  B:-  ". setTcData must have run, or keys is still null.
     */
    public void setData(ResMobileBeOrderObj obj) {
        obj.setMsBean(selectedStore);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keys.length; i++) {
            // 套餐描述中的值可能比键少
            sb.append(keys[i] + ":" + (i < values.length ? values[i] : "-") + "  ");
        }
        obj.setTcDisc(sb.toString());
    }
}
