/*
 * Order-confirmation screen: shows the products passed in the arguments with their count and
 * total, fetches the user's receiving addresses on first show and preselects the first, then
 * submits the order. Tapping the order button checks the address, name, ID and login; if the saved
 * user's newAuthen flag is 0 it first queries identity status, and the reply routes through
 * showPersonAuthDialog, which either shows a blocking dialog or saves the approved info and
 * submits. Every server reply arrives in onResponse, keyed by request path. Address edits come by
 * local broadcast or activity result and only change selectedAddress and its label.
 */
package com.pridatra.app.crosslineshopping.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityCompatBridge;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.crosslineshopping.activity.ActivityShoppingCart;
import com.pridatra.app.crosslineshopping.bean.request.PostOrderRequest;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.http.ApiConfig;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.PandaJsonRequest;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.RecieverAddress;
import com.pridatra.app.model.UserPersonAuthInfo;
import com.pridatra.app.model.eventbus.OperaAddressEvent;
import com.pridatra.app.model.haitao.HtOrderGoods;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.model.response.ResPersonAuthInfoObj;
import com.pridatra.app.supermaket.util.ViewUtil;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.ui.ActivityMain;
import com.pridatra.app.ui.ActivityPersonAuth;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.app.ui.customeview.layoutmgr.BetterLinearLayoutManager;
import com.pridatra.app.utils.DensityUtil;
import com.pridatra.app.utils.LoginUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.wigdet.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentMakeOrder extends FragmentBaseCompat implements View.OnClickListener {
    /**
     * Argument and extra keys; EXTRA_OPERATE takes OPERATE_CREATE or OPERATE_VIEW, and a
     * successful order sends OPERATE_VIEW together with EXTRA_ORDER_ID.
     */
    public static final String EXTRA_PRODUCT_LIST = "product_list";
    public static final String EXTRA_ORDER_AMOUNT = "order_amount";
    public static final String EXTRA_RECV_ADDR_ID = "recv_addr_id";
    public static final String EXTRA_OPERATE = "operate";
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_OWNER_ACTIVITY = "owner_activity";
    public static final int OPERATE_CREATE = 1;
    public static final int OPERATE_VIEW = 2;

    public static final String EXTRA_OPER_ADDR_INFO = "oper_addr_info";
    /**
     * Local broadcast action; the receiver registered in onActivityCreated reads an
     * OperaAddressEvent stored under EXTRA_OPER_ADDR_INFO and passes it to onEvent.
     */
    public static final String ACTION_ADDRESS_UPDATE = FragmentMakeOrder.class.getName()+".address.update";

    @BindView(R.id.list_product)
    RecyclerView mProductRecyclerView;
    @BindView(R.id.txt_number)
    TextView txtNumber;

    @BindView(R.id.txt_address)
    TextView txtAddress;
    @BindView(R.id.button_make_order)
    Button makeOrderButton;
    @BindView(R.id.rl_content)
    FrameLayout rlContent;
    @BindView(R.id.edit_order_remarks)
    EditText remarkEdit;

    @BindView(R.id.tv_order_name)
    TextView tvCustomName;

    @BindView(R.id.edit_order_num)
    EditText idEditText;

    @BindView(R.id.layout_addr)
    FrameLayout addrLayout;
    @BindView(R.id.txt_total_amount)
    TextView txtTotalAmount;

    @BindView(R.id.titleview)
    TitleView titleview;

    /**
     * The adapter reads productList directly, so a replaced list needs notifyDataSetChanged or a
     * new adapter before rows change.
     */
    private ProductAdapter adapter;
    private ArrayList<HtOrderGoods> productList;
    private ApiRequest requester;
    /**
     * Address used for the order; null means none is chosen, which blocks the order button and
     * shows the add-address prompt.
     */
    private RecieverAddress selectedAddress;
    private BroadcastReceiver addressReceiver ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout_content = inflater.inflate(R.layout.fragment_make_order, container, false);
        new ViewInjector(this, this, layout_content);
        ViewUtil.styleTitleView(titleview,R.color.white,R.color.black_0a,"订单确认");
        titleview.setLeftIconRes(R.drawable.arrow_black);
        // Tapping the content area focuses the ID field and toggles the keyboard, handled in
        // onClick.
        rlContent.setOnClickListener(this);
        return layout_content;
    }

    /**
     * Matched in onActivityResult to pick up the address chosen on the screen opened from the
     * address row.
     */
    private final int requestCodeAddress = 100;
    /**
     * False until an address reply succeeds; while false, onFirstShow shows the empty view and
     * requests addresses.
     */
    private boolean addressLoaded = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requester=new ApiRequest(this);
        // Read here so the list exists before onFirstShow; updateOrderView reads it again from the
        // arguments.
        productList = getParcelableListArgument(EXTRA_PRODUCT_LIST);
        addressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(ACTION_ADDRESS_UPDATE.equals(intent.getAction())){
                    OperaAddressEvent operaEvent= (OperaAddressEvent) intent.getSerializableExtra(EXTRA_OPER_ADDR_INFO);
                    onEvent(operaEvent);
                }
            }
        };
        IntentFilter intentFilter=new IntentFilter(ACTION_ADDRESS_UPDATE);
        // Registered with the local broadcast manager and removed in onDestroyView, so no events
        // reach onEvent once the view is gone.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(addressReceiver,intentFilter);

    }

    /**
     * Rereads the products, creates the adapter on the first call or refreshes it, then fills both
     * summary labels. Example: 3 products and amount argument "99.00" give a grey "共3件" line over
     * a large red "合计: ￥99.00", and the total label reads "共计: ￥99.00". The amount is shown as
     * passed, not summed from the items. With a null or empty list the labels are left as they
     * were.
     */
    private void updateOrderView() {
        productList = getParcelableListArgument(EXTRA_PRODUCT_LIST);
        if (adapter == null) {
            adapter = new ProductAdapter();
            mProductRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        String amountStr = getStringArgument(FragmentMakeOrder.EXTRA_ORDER_AMOUNT);
        if (productList != null && productList.size() > 0) {
            StringBuilder sb=new StringBuilder("<font color='#999999'>");
            sb.append("共").append(productList.size()).append("件</font><br/>");
            sb.append("<font color='#ff2d4b'><big>合计: ￥").append(amountStr).append("</big></font>");
            txtNumber.setText(Html.fromHtml(sb.toString()));
            sb=new StringBuilder("");
            sb.append("<font color='#999999'>共计: </font><font color='#ef1c25'>").append("￥").append(amountStr).append("</font>");
            txtTotalAmount.setText(Html.fromHtml(sb.toString()));
        }
    }

    private void requestReceivingInfo() {
        // The path is also the key onResponse compares against, so the two strings must stay
        // identical; no parameter values are sent.
        requester.sendWithParams("v1.0/user/getReceivingInfo/1",true,new String[0]);
    }
    /**
     * Runs once the addresses arrive: sets the vertical layout manager, installs a fresh adapter
     * in place of any made by updateOrderView, refreshes the count label and the address block,
     * and only then attaches the address and order click listeners, so neither reacts before the
     * addresses load.
     */
    private void initViews() {
        BetterLinearLayoutManager layoutManager = new BetterLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mProductRecyclerView.setLayoutManager(layoutManager);
        mProductRecyclerView.setHasFixedSize(true);
        adapter = new ProductAdapter();
        mProductRecyclerView.setAdapter(adapter);

        String amountStr = getStringArgument(EXTRA_ORDER_AMOUNT);
        if (productList != null && productList.size() > 0) {
            StringBuilder sb=new StringBuilder("<font color='#999999'>");
            sb.append("共").append(productList.size()).append("件</font><br/>");
            sb.append("<font color='#ff2d4b'><big>合计: ￥").append(amountStr).append("</big></font>");
            txtNumber.setText(Html.fromHtml(sb.toString()));
        }

        refreshAddress();

        addrLayout.setOnClickListener(this);
        makeOrderButton.setOnClickListener(this);

    }

    /**
     * With an address, shows name and phone over the address line with no icon, and copies the
     * name into tvCustomName, which is the name sent with the order. Without one, shows the
     * add-address prompt with its icon, and tvCustomName keeps its previous text.
     */
    private void refreshAddress() {
        if (selectedAddress != null) {
            StringBuilder sb=new StringBuilder();
            sb.append("<font color='#333333'>");   sb.append(selectedAddress.getName()+"   "+selectedAddress.getPhone()+"<br/>"+selectedAddress.getAddress());
            sb.append("</font>");
            txtAddress.setText(Html.fromHtml(sb.toString()));
            txtAddress.setCompoundDrawablePadding(DensityUtil.dpToPxDefault(0));
            txtAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvCustomName.setText(selectedAddress.getName());
        } else {
            txtAddress.setText(R.string.add_recv_addr);
            txtAddress.setCompoundDrawablePadding(DensityUtil.dpToPxDefault(5));
            txtAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_addr, 0, 0, 0);
        }
    }

    @Override
    protected boolean hasToolbar() {
        // The title bar comes from the TitleView in the layout, styled in onCreateView.
        return false;
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        if(!addressLoaded) {
            showEmptyView();
            requestReceivingInfo();
        }
        updateOrderView();
    }

    @Override
    public void onError(String requestUrl, int errorCode, String info) {
        // Hides any spinner started by showLoading before the base class handles the error.
        hideLoading();
        super.onError(requestUrl, errorCode, info);
    }

    @Override
    public void onResponse(String requestUrl, ResObj resObj, boolean isCache) {
        // Loading is hidden for every reply, since both the order submit and the identity query
        // show it.
        hideLoading();
        super.onResponse(requestUrl, resObj, isCache);
        if("v1.0/user/getReceivingInfo/1".equals(requestUrl)){
            // Any other code or data shape leaves the empty view up and the buttons without
            // listeners.
            if(ResObj.CODE_SUCCESS==resObj.getCode()&&resObj.getData() instanceof List){
                hideEmptyView();
                addressLoaded = true;
                List<RecieverAddress> addressList= (List<RecieverAddress>) resObj.getData();
                if(addressList.size()>0){
                    // The first address is preselected; an empty list leaves selectedAddress null,
                    // so the add-address prompt stays.
                    selectedAddress=addressList.get(0);
                }
                initViews();
            }
        }

        if("v1.0/htOrder/subOrder".equals(requestUrl)){
            hideLoading();
            if(ResObj.CODE_SUCCESS==resObj.getCode()){
                // The cart cache is cleared on any success code, even when the reply carries no
                // usable id.
                clearCartCache();
                if(resObj.getData() instanceof HashMap){
                    HashMap map= (HashMap) resObj.getData();
                    // dmId is read as any Number and widened to long; only a positive id opens the
                    // order screen.
                    long orderId= ((Number) map.get("dmId")).longValue();
                    if(orderId>0){
                        // Opens the new order in view mode through the bridge activity, passing
                        // this fragment's class name, the host activity's class name and the id.
                        Intent intent=new Intent(getContext(), ActivityCompatBridge.class);
                        intent.putExtra("from_page",getClass().getName());
                        intent.putExtra(FragmentMakeOrder.EXTRA_OWNER_ACTIVITY,getActivity().getClass().getName());
                        intent.putExtra(FragmentMakeOrder.EXTRA_ORDER_ID,orderId);
                        intent.putExtra(FragmentMakeOrder.EXTRA_OPERATE,FragmentMakeOrder.OPERATE_VIEW);
                        startActivity(intent);

                        // Only a shopping-cart host is finished; other hosts stay open.
                        if(getActivity() instanceof ActivityShoppingCart){
                            getActivity().finish();
                        }
                    }
                }

            }
        }
        // Only a successful identity query is handled, and its data is cast to
        // ResPersonAuthInfoObj; an isAuthen value other than 1 or 0 leads to no dialog and no
        // submit.
        if("v1.0/approve/person/show".equals(requestUrl) && ResObj.CODE_SUCCESS==resObj.getCode()){
            ResPersonAuthInfoObj personAuthInfoObj = (ResPersonAuthInfoObj) resObj.getData();
            if(personAuthInfoObj.getIsAuthen() == 1){   // 存在 个人 认证信息
                showPersonAuthDialog(personAuthInfoObj.getAuthen());

            } else if(personAuthInfoObj.getIsAuthen() == 0){ // 没有 个人 认证信息
                String nameStr = tvCustomName.getText().toString();
                String idStr = idEditText.getText().toString();
                if(TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(idStr)){
                    TipManager.getInstance().showToast(getContext(), getString(R.string.please_fill_your_custom_info));
                }else{
                    // null makes showPersonAuthDialog use status -1, the not-verified dialog.
                    showPersonAuthDialog(null);
                }
            }
        }
    }
    // 跨线商品购买，如果用户未提交身份认证信息，或者 认证失败 ， 不能进行购买操作
    private void showPersonAuthDialog(UserPersonAuthInfo authen) {
//        0、审核中
//        1、审核已通过
//        -1、无认证信息
//        2、审核没通过，重新申请
        int personAuthStatus = -1;
        // With no info the status stays -1.
        if(authen != null){
            personAuthStatus = authen.getApplyStatus();
        }
        String alertText = null;
        String positive = null;
        String neg = null;
        boolean showPositiveBtn = false;
        // Status 1 shows no dialog: it stores the approved info on the saved login user, sets
        // newAuthen to 1 (the flag onClick tests before querying), and submits if name and ID are
        // filled. Statuses -1 and 2 offer a positive button that opens the identity screen; 0
        // offers only cancel.
        switch (personAuthStatus){
            case -1:  // 未实名认证
                alertText = getString(R.string.alert_person_auth);
                positive = "认证";
                neg = "取消";
                showPositiveBtn = true;
                break;
            case 0: // 审核中
                alertText = "认证信息正在审核中，不能进行购买操作";
                neg = "取消";
                showPositiveBtn = false;
                break;
            case 1: // 已通过认证信息  弹层不显示 ， 做录入操作
                LoginUser lu = LoginUtils.getLoginUser();
                // Without a logged-in user nothing is saved or submitted.
                if (lu != null) {
                    lu.getUser().setUserPersion(authen);
                    lu.getUser().setNewAuthen(1);
                    FragmentBase.loginUser = lu;
                    FragmentBase.saveLoginUser();
                    String nameStr = tvCustomName.getText().toString();
                    String idStr = idEditText.getText().toString();
                    if(TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(idStr)){
                        TipManager.getInstance().showToast(getContext(), getString(R.string.please_fill_your_custom_info));
                    }else{
                        submitOrder(nameStr,idStr);
                    }
                }
                return ;
            case 2: // 认证失败
                alertText = "提交的认证信息审核失败, 不能进行购买操作";
                positive = "认证";
                neg = "取消";
                showPositiveBtn = true;
                break;
        }
        // Positive opens the identity screen; negative only closes. dismiss runs before the
        // switch, so the later dismiss calls have no further effect.
        android.content.DialogInterface.OnClickListener dialogButtonClick = new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE: //认证
                        Intent intent = new Intent(getActivity(), ActivityPersonAuth.class);
                        startActivity(intent);
                        dialog.dismiss();
                        break;
                    case AlertDialog.BUTTON_NEGATIVE: //取消
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tips)
                .setMessage(alertText)
                .setNegativeButton(neg, dialogButtonClick);
        // Only the -1 and 2 cases set showPositiveBtn, so the pending-review dialog can only be
        // closed.
        if(showPositiveBtn)
            builder.setPositiveButton(positive, dialogButtonClick);
        AlertDialog alertDialog = builder.create();
        // Not cancelable, so back and outside taps do nothing; the user must press a button.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void clearCartCache() {
        // Removes the cart's cached entry under this key, so the cart starts empty after a
        // successful order.
        CacheManager2.getInstance().remove("haitao_shopping_cart");
    }

    /**
     * Builds the JSON order body and posts it; the reply arrives in onResponse under the subOrder
     * path. goodsMaps maps each goodsId, as text, to its quantity, e.g. goods 12 ×2 and 30 ×1 give
     * {"12":2,"30":1}, and a repeated goodsId keeps the later quantity. Needs selectedAddress to
     * be non-null, which onClick checks first. The remark is sent only when non-empty.
     */
    private void submitOrder(String nameStr, String idStr) {
        showLoading();
        PostOrderRequest orderRequest = new PostOrderRequest();
        HashMap shopInfos = new HashMap<>();
        if (productList != null && productList.size() > 0) {
            for (HtOrderGoods orderGoods : productList) {
                shopInfos.put(orderGoods.getGoodsId() + "", orderGoods.getGoodsNum());
            }
        }
        orderRequest.setContentType(PandaJsonRequest.JSON_CONTENT_TYPE);
        orderRequest.setGoodsMaps(shopInfos);
        orderRequest.setReceivingName(nameStr);
        orderRequest.setConsigneeCard(idStr);
        orderRequest.setReceivingInfoId(selectedAddress.getDmId()+"");
        orderRequest.setCliType("0");
        orderRequest.setOrderFrom("1");
        String remark = remarkEdit.getText().toString();
        if(!TextUtils.isEmpty(remark)){
            orderRequest.setNote(remark);
        }
        requester.sendToServer(ApiConfig.serverUrl,"v1.0/htOrder/subOrder",orderRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_addr:
                Intent intent=new Intent(getContext(),ActivityCompatBridge.class);
                intent.putExtra("from_page",FragmentMakeOrder.class.getName());
                if(selectedAddress!=null) {
                    intent.putExtra(EXTRA_RECV_ADDR_ID, selectedAddress.getDmId());
                }
                // The picker returns its choice as the serializable "selected_addr" extra, read in
                // onActivityResult.
                startActivityForResult(intent,requestCodeAddress);
                break;
            case R.id.rl_content:
                idEditText.requestFocus();
                // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
                InputMethodManager imm = (InputMethodManager) idEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.button_make_order:
                // Checks run in order: address, then name and ID, then login, then the identity
                // flag.
                if(selectedAddress==null){
                    TipManager.getInstance().showToast(getContext(), R.string.input_your_recv_addr);
                    return;
                }
                String nameStr = tvCustomName.getText().toString();
                String idStr = idEditText.getText().toString();
                if(TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(idStr)){
                    TipManager.getInstance().showToast(getContext(), getString(R.string.please_fill_your_custom_info));
                }else{
                    if(LoginUtils.isLoggedIn()){
                        // A newAuthen of 0 sends the identity query, whose reply continues in
                        // onResponse; any other value submits straight away.
                        if(LoginUtils.getLoginUser().getUser().getNewAuthen()==0){
                            showLoading();
                            requester.sendWithParams("v1.0/approve/person/show",true,new String[] {new String()});
                        }else{
                            submitOrder(nameStr,idStr);
                        }
                    }else{
                        ActivityMain.showLoginDialogAt(getActivity(),"",3);
                    }
                }
                break;
        }
    }

    /**
     * Acts only when the event's address equals the selected one: an update swaps in the event's
     * copy so the label shows the edits, and a delete clears the selection. Events for other
     * addresses, or with nothing selected, are ignored. Matching relies on RecieverAddress.equals.
     */
    public void onEvent(OperaAddressEvent operaAddressEvent){

        Logger.e(">>>>>>>>>>onEvent<<<<<<<<<<");
        if(operaAddressEvent.getAction() == OperaAddressEvent.OperaAddressAction.UPDATE_SHIPPING_ADDRESS && selectedAddress!=null && selectedAddress.equals(operaAddressEvent.getRecieverAddress())){
            selectedAddress = operaAddressEvent.getRecieverAddress();
            refreshAddress();
        }
        if(operaAddressEvent.getAction() == OperaAddressEvent.OperaAddressAction.DELETE_SHIPPING_ADDRESS && selectedAddress!=null &&selectedAddress.equals(operaAddressEvent.getRecieverAddress())){
            selectedAddress = null;
            refreshAddress();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks leave the current address unchanged.
        if(requestCodeAddress==requestCode && Activity.RESULT_OK==resultCode){
            // A missing extra yields null, which shows the add-address prompt.
            selectedAddress= (RecieverAddress) data.getSerializableExtra("selected_addr");
            refreshAddress();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset stop a second unregister if the view is destroyed again.
        if(addressReceiver!=null){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(addressReceiver);
            addressReceiver=null;
        }
    }

    /**
     * Holds the image, name and price views, looked up once per inflated row.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder{

        ImageView productImage;
        TextView nameText;
        TextView priceText;
        public ProductViewHolder(View itemView) {
            super(itemView);
            productImage= (ImageView) itemView.findViewById(R.id.img_product);
            nameText= (TextView) itemView.findViewById(R.id.txt_product_name);
            priceText= (TextView) itemView.findViewById(R.id.txt_price);
        }
    }

    /**
     * Rows follow productList by position; each shows the image, the name and a grey price over
     * quantity, e.g. countMoney 59.8 and goodsNum 2 render "￥59.8" above "x 2".
     */
    class ProductAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=getInflater().inflate(R.layout.order_item_,parent,false);
            ProductViewHolder viewHolder=new ProductViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder viewHolder= (ProductViewHolder) holder;
            ImageLoader.getInstance().displayImage(productList.get(position).getMainPicture() +"",viewHolder.productImage);
            viewHolder.nameText.setText(productList.get(position).getGoodsName());
            StringBuilder sb=new StringBuilder("");
            sb.append("<font color='#999999'>￥<big>").append(productList.get(position).getCountMoney()).append("</big><br/>x <big>").append(productList.get(position).getGoodsNum()).append("</big></font>");
            viewHolder.priceText.setText(Html.fromHtml(sb.toString()));
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return productList.size();
        }
    }

    /**
     * Opts into the base class's deferred first-show handling; onFirstShow is where addresses are
     * requested and the order view is filled.
     */
    @Override
    protected boolean isPendingFirstShow() {
        return true;
    }

}
