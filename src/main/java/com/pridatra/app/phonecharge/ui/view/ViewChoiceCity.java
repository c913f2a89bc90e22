/*
 * Lets the user pick a province and city from a two-level picker, then browse phone numbers
 * offered for that region page by page and check one of them. Tapping either region label reloads
 * the region tree through UserUtils and opens the picker. A pick stores selectedProvince and
 * selectedCity, resets pageIndex and calls loadNumbers, which refills the numberList the adapter
 * shows; the button requests the next page for the same region. The host context must be a
 * BuyPhoneNumberActivity, because loading indicators are cast to it, and checkSelection should
 * pass before selectedNumber, getRegionId or setData are used.
 */
package com.pridatra.app.phonecharge.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.pridatra.app.R;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.RegionNew;
import com.pridatra.app.model.response.ResMobileBeOrderObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.phonecharge.ui.adapter.PhoneNumberAdapter;
import com.pridatra.app.phonecharge.ui.activity.BuyPhoneNumberActivity;
import com.pridatra.app.phonecharge.ui.bean.ChoiceAddressBean;
import com.pridatra.app.phonecharge.ui.bean.NumberPhoneBean;
import com.pridatra.app.supermaket.model.BaseBean;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.utils.TipManager;

import java.util.ArrayList;
import java.util.List;

public class ViewChoiceCity extends LinearLayout {


    /**
     * Set by checkSelection to the checked number and read from outside once validation passes;
     * stays at its last value if a later check fails.
     */
    public NumberPhoneBean selectedNumber;
    @BindView(R.id.txt_choice_p)
    TextView txtChoiceP;
    @BindView(R.id.txt_choice_c)
    TextView txtChoiceC;
    @BindView(R.id.lv_show_numbers)
    ListView lvShowNumbers;
    @BindView(R.id.btn_change_other)
    Button btnChangeOther;
    @BindView(R.id.txt_empty_mention)
    TextView txtEmptyMention;
    private Context context;
    private View view;
    private OptionsPickerView pickerView;
    /**
     * Both stay null until the picker listener runs, and every method that reads them depends on a
     * region having been picked.
     */
    private RegionNew selectedProvince, selectedCity;
    /**
     * Region tree from the most recent load: each province's getRegions holds its cities, and
     * picker indexes point straight into this list.
     */
    private ArrayList<RegionNew> regionList;
    /**
     * The same instance is handed to the adapter, so loadNumbers clears and refills it rather than
     * replacing it.
     */
    private ArrayList<NumberPhoneBean> numberList;
    private ArrayList<BaseBean> baseBeanList;
    private PhoneNumberAdapter adapter;
    private ChoiceAddressBean addressBean = new ChoiceAddressBean();

    public ViewChoiceCity(Context context) {
        super(context);
        init(context);
    }

    public ViewChoiceCity(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewChoiceCity(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Inflates the layout into this view and binds fields before the list view is used, so the
     * adapter can be attached here.
     */
    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.view_mobile_choice_city, this);
        ButterKnife.bind(this);

        numberList = new ArrayList<>();

        baseBeanList = new ArrayList<>();

        adapter = new PhoneNumberAdapter(context, numberList, R.layout.item_mobile_select_number);
        lvShowNumbers.setAdapter(adapter);
    }

    @OnClick({R.id.txt_choice_c, R.id.txt_choice_p, R.id.btn_change_other})

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_choice_c:
            case R.id.txt_choice_p:
                getPcNet();
                break;
            case R.id.btn_change_other:
                if (selectedProvince == null || selectedCity == null) {
                    TipManager.getInstance().showToast(context, "请选择城市！");
                    break;
                }
                loadNumbers(selectedProvince, selectedCity);
                break;
        }
    }

    /**
     * Regions are fetched again on every tap. The callback hides the loading indicator, replaces
     * regionList and opens the picker only when a list came back.
     */
    public void getPcNet() {
        ((BuyPhoneNumberActivity) context).showLoading();
        UserUtils.loadSupermarketRegions(context, new UserUtils.RegionListCallback() {
            @Override
            public void onRegions(ArrayList<RegionNew> list) {
                ((BuyPhoneNumberActivity) context).hideLoading();
                regionList = list;
                if (regionList != null) {
                    showCityPicker();
                }
            }
        });
    }

    /**
     * Fails at the first missing step with a toast: province label, then city label, then a
     * checked number. Only the label text is tested, not the stored region objects.
     */
    public boolean checkSelection() {

        if (TextUtils.isEmpty(txtChoiceP.getText().toString().trim())) {
            TipManager.getInstance().showToast(context, "请选择省份！");
            return false;
        }
        if (TextUtils.isEmpty(txtChoiceC.getText().toString().trim())) {
            TipManager.getInstance().showToast(context, "请选择城市！");
            return false;
        }
        ArrayList<NumberPhoneBean> data = (ArrayList) adapter.getItems();
        // The scan does not stop at a match, so when several items are checked, the last one in
        // list order becomes selectedNumber.
        boolean selected = false;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).ischecked()) {
                selectedNumber = data.get(i);
                selected = true;
            }
        }
        if (!selected) {
            TipManager.getInstance().showToast(context, "请选择号码！");
            return false;
        }

        return true;
    }

    /**
     * The picker and its columns are built only on the first call, from regionList as it is at
     * that moment; later calls reuse them and only attach a fresh listener.
     */
    public void showCityPicker() {
        if (pickerView == null) {

            pickerView = new OptionsPickerView(getContext());
            // 选项1
            ArrayList<String> options1Items = new ArrayList();
            // 选项2
            ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

            if (regionList != null && regionList.size() > 0) {
                ArrayList<RegionNew> ds2;
                for (RegionNew r1 : regionList) {
                    // String concatenation always yields a label, and a null name is shown as the
                    // text "null".
                    options1Items.add("" + r1.getName());
                    ArrayList<String> options2 = new ArrayList<>();

                    ds2 = r1.getRegions();
                    if (ds2 != null) {
                        for (RegionNew r2 : ds2) {
                            options2.add("" + r2.getName());
                        }
                    }
                    // An empty city list is still added, so the entry at index i always belongs to
                    // the province at index i.
                    options2Items.add(options2);
                }
            }
            // The true flag links the second column to the first, so scrolling provinces swaps the
            // city list.
            pickerView.setPicker(options1Items, options2Items, true);
            pickerView.setCyclic(false);
        }
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The indexes map directly because the columns were built in list order; for
                // example, options1 = 2 and option2 = 0 select the third province's first city.
                selectedProvince = regionList.get(options1);
                selectedCity = selectedProvince.getRegions().get(option2);
                txtChoiceP.setText(selectedProvince.getName());
                txtChoiceC.setText(selectedCity.getName());
                // A new region starts at page 0; the send in loadNumbers then advances pageIndex
                // to 1.
                pageIndex = 0;
                loadNumbers(selectedProvince, selectedCity);
            }
        });
        if (!pickerView.isShowing()) {
            pickerView.show();
        }
    }

    /**
     * The path carries the province and city dmIds and the current pageIndex, which is advanced as
     * the request is sent. For example, pageIndex 0 requests page 0 and leaves pageIndex at 1
     * before any answer arrives.
     */
    private void loadNumbers(RegionNew p, RegionNew c) {
        ((BuyPhoneNumberActivity) context).showLoading();
        new ApiRequest(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String apiName, ResObj resObj, boolean cache) {
                txtEmptyMention.setVisibility(View.GONE);
                ((BuyPhoneNumberActivity) context).hideLoading();

                // The data arrives untyped; turning it into a JSON string and parsing it back
                // gives a typed list of NumberPhoneBean.
                Object data = resObj.getData();
                String s = null;
                if (data != null) {
                    s = JSON.toJSONString(data);
                }
                if (!TextUtils.isEmpty(s)) {
                    List<NumberPhoneBean> arrs = JSON.parseArray(s, NumberPhoneBean.class);
                    resObj.setData(arrs);
                }

                numberList.clear();
                if (resObj.getData() != null) {
                    // Relies on step 206 having replaced the data with the parsed list whenever
                    // any JSON text was produced.
                    numberList.addAll((ArrayList) resObj.getData());
                }
                txtEmptyMention.setText("没有数据哦，换个归属地试试吧");
                // Removes a retry listener left by an earlier error, so tapping the empty notice
                // does nothing.
                txtEmptyMention.setOnClickListener(null);
                if (numberList.size() == 0) {
                    txtEmptyMention.setVisibility(View.VISIBLE);
                } else {
                    txtEmptyMention.setVisibility(View.GONE);
                }
                adapter.setData(numberList);
                // A short page, or an answer without paging, is taken as the last one, so the next
                // request wraps to page 0. For example, with pageSize 10 and 4 items returned, the
                // next tap loads page 0.
                if (resObj.getPage() == null || resObj.getPage().getPageSize() != numberList.size()) {
                    pageIndex = 0;
                }
            }

            @Override
            public void onError(String apiName, int errno, String errmsg) {
                // pageIndex was already advanced when the request went out, so stepping back makes
                // a retry ask for the same page: sending page 3 left it at 4, and this brings it
                // back to 3.
                --pageIndex;
                txtEmptyMention.setText("加载失败，点击重试");
                txtEmptyMention.setVisibility(View.VISIBLE);
                txtEmptyMention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry uses the current selections, not the p and c of the failed
                        // call.
                        loadNumbers(selectedProvince, selectedCity);
                    }
                });
                ((BuyPhoneNumberActivity) context).hideLoading();
                TipManager.getInstance().showToast(context, errmsg + errno);

            }
        }).sendToServer(ServerAddress.getInstance().getBaseUrl(), "v1.0/virtualGoods/loadGoodsList/" + p.getDmId() + "/" + c.getDmId() + "/" + (pageIndex++), true,
                new String[0]);
    }

    /**
     * 1-省ID，其他-市ID
     */
    public String getRegionId(int i) {
        // Call only after a region has been picked, because both fields start as null.
        if (i == 1) {
            return selectedProvince.getDmId() + "";
        } else {
            return selectedCity.getDmId() + "";
        }
    }

    /**
     * Next page to request. It advances on each send, resets to 0 on a new region or a short or
     * unpaged answer, and steps back on an error.
     */
    private int pageIndex = 0;

    /**
     * Copies the picked province and city names onto the order, so a region must be picked first.
     */
    public void setData(ResMobileBeOrderObj obj) {
        obj.setPname(selectedProvince.getName());
        obj.setCname(selectedCity.getName());

    }
}
