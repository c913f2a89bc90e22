/*
 * Shows a paged list of official messages in a pull-to-refresh list, and opens an order detail
 * screen when an order-info response arrives. A refresh resets pageIndex to 1 and loadPage
 * requests that page. onResponse then fills or extends the adapter and advances pageIndex, so the
 * next load-more asks for the following page. The PullListView, ApiRequest client, adapter and
 * pageIndex are state shared by these callbacks, so the client must be created in
 * onActivityCreated before any load starts. Showing or resuming the fragment reapplies its toolbar
 * title.
 */
package com.pridatra.app.crosslineshopping.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityCompatBridge;
import com.pridatra.app.crosslineshopping.bean.model.HtOrderGoodsView;
import com.pridatra.app.crosslineshopping.bean.model.HtOrderView;
import com.pridatra.app.crosslineshopping.view.OrdersRecyclerView;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.Order;
import com.pridatra.app.model.OrderGoods;
import com.pridatra.app.model.response.ResHTMessageObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.ui.FragmentBase;
import com.pridatra.app.ui.pullView.PullListView;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentMessageNew extends FragmentBase implements PullListView.ListPullListener {

    /**
     * Created only once, so a recreated view gets the same list back, with its adapter and loaded
     * rows.
     */
    private PullListView listView;
    private ApiRequest apiClient;
    private MessageAdapter adapter;
    /**
     * The page the next request asks for: 1 means a refresh, and any higher value means a
     * load-more. Only a successful page response advances it.
     */
    private int pageIndex=1;
    private FragmentRefundMessage refundMessageFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == listView) {
            listView = new PullListView(getContext());
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listView.setBackgroundColor(Color.parseColor("#f5f0ef"));
            ((ListView) listView.getContentView()).setDivider(null);
            ((ListView) listView.getContentView()).setDividerHeight(DensityUtil.dpToPxGlobal(0F));
            ((ListView) listView.getContentView()).setVerticalScrollBarEnabled(false);
        }
        return listView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The client is created before autoRefresh so that loadPage has a client to send with.
        apiClient=new ApiRequest(this);
        listView.setOnPullListener(this);
        listView.autoRefresh();
    }

    private void loadPage(int pn){
        // The page number goes in the third parameter; the first two are fixed.
        apiClient.sendWithParams("v1.0/information/page", true, new String[]{"1", "1", "" + pn});
    }

    @Override
    public void onResponse(String path, ResObj resObj, boolean isCache) {
        super.onResponse(path, resObj, isCache);

        if ("v1.0/information/page".equals(path)) {
            if (ResObj.CODE_SUCCESS == resObj.getCode()) {
                dismissLoadingDelayed();
                List<ResHTMessageObj> resHTMessageObjList = null;
                if (resObj.getData() instanceof List) {
                    // Any other data shape leaves the list null, and it is then handled like an
                    // empty page.
                    resHTMessageObjList = (List<ResHTMessageObj>) resObj.getData();
                }

                if (resHTMessageObjList != null && resHTMessageObjList.size() > 0) {
                    if (adapter == null) {
                        // The first non-empty page becomes the adapter's own backing list, so
                        // later pages are appended to that same list.
                        adapter = new MessageAdapter((ArrayList<ResHTMessageObj>) resHTMessageObjList);
                        listView.setAdapter(adapter);
                    } else {
                        // A refresh replaces the rows and a load-more appends to them. With pages
                        // of 20 rows, pages 1 and 2 give 40 rows, and a new refresh brings the
                        // list back to 20.
                        if (pageIndex == 1) {
                            adapter.getMessages().clear();
                        }
                        adapter.getMessages().addAll(resHTMessageObjList);
                        adapter.notifyDataSetChanged();
                    }
                } else if (pageIndex == 1 && adapter != null) {
                    adapter.getMessages().clear();
                    adapter.notifyDataSetChanged();
                }

                if (pageIndex <= 1) {
                    listView.finishRefresh();
                } else {
                    // true when there is nothing more to load
                    listView.setLoadMoreEnabled(resHTMessageObjList == null || adapter == null || resObj.getPage().getCount() <= adapter.getMessages().size());
                }

                // Advanced on every successful page, even an empty one, so the next load-more
                // requests the following page.
                pageIndex++;
            } else {
                // On failure pageIndex is left unchanged, so the next load-more retries the same
                // page.
                if (pageIndex <= 1) {
                    listView.finishRefresh();
                }
                listView.setLoadMoreMessage("加载失败");
            }
        }

        // Converts the order-info payload into an Order and opens the order detail screen through
        // ActivityCompatBridge.
        if ("v1.0/htOrder/getHtOrderInfo".equals(path)) {
            if (ResObj.CODE_SUCCESS == resObj.getCode()) {
                dismissLoadingDelayed();
                if (resObj.getData() instanceof HtOrderView) {
                    HtOrderView htOrderView = (HtOrderView) resObj.getData();
                    Order order = new Order();
                    order.setDmId(htOrderView.getDmId());
                    order.setCrtime(htOrderView.getCrtime());
                    order.setGoodsCount(htOrderView.getGoodsNum());
                    order.setReceivingName(htOrderView.getConsignee());
                    order.setHouseNumber(htOrderView.getMphoneNo());
                    order.setReceivingAddress(htOrderView.getDetailAddr());
                    List<OrderGoods> orderGoodsList = new ArrayList<>();
                    List<HtOrderGoodsView> htOrderGoodsViewList = htOrderView.getHtOrderGoodsList();
                    if (htOrderGoodsViewList != null && htOrderGoodsViewList.size() > 0) {
                        for (HtOrderGoodsView goodsView : htOrderGoodsViewList) {
                            if (goodsView != null) {
                                OrderGoods orderGoods = new OrderGoods();
                                orderGoods.setGoodsName(goodsView.getGoodName());
                                orderGoods.setGoodsPrice((float) goodsView.getGoodPrice());
                                // Each goods line gets its unit price as its total, and the
                                // order-wide goods count as its quantity.
                                orderGoods.setGoodsTotalPrice((float) goodsView.getGoodPrice());
                                orderGoods.setGoodsNum(htOrderView.getGoodsNum());
                                orderGoodsList.add(orderGoods);
                            }
                        }
                    }
                    // The pay money fills both the order price and the payment price; a null
                    // getPayMoney would throw here.
                    order.setOrderPrice((float) htOrderView.getPayMoney().doubleValue());
                    order.setNote(htOrderView.getNoteMan());
                    order.setOrderGoods(orderGoodsList);
                    order.setPaymentPrice((float) htOrderView.getPayMoney().doubleValue());
                    order.setReceivingPhone(htOrderView.getMphoneNo());
                    Intent intent=new Intent(getContext(),ActivityCompatBridge.class);
                    intent.putExtra("from_page",OrdersRecyclerView.class.getName());
                    intent.putExtra("operate",1);
                    // putExtra with an object needs Order to be Serializable or Parcelable for
                    // this to compile.
                    intent.putExtra("order_detail",order);
                    getContext().startActivity(intent);
                }

            }
        }


    }

    @Override
    public void onError(String path, int resultCode, String resultDesc) {
        super.onError(path, resultCode, resultDesc);
        dismissLoadingDelayed();
        // Only load-more failures show the message; a failed refresh dismisses loading and stops the pull spinner.
        if (pageIndex > 1) {
            listView.setLoadMoreMessage("加载失败");
        } else {
            listView.finishRefresh();
        }
    }
    @Override
    public void onRefresh(ListView listView) {
        // Resetting to 1 makes the response replace the rows and end the refresh spinner.
        pageIndex = 1;
        loadPage(pageIndex);
    }

    @Override
    public void onLoadMore(ListView listView) {
        // Requests pageIndex, which already points one past the last successful page.
        loadPage(pageIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible fragment sets the toolbar, since hidden fragments also receive
        // onResume.
        if (!isHidden()) {
            showToolbar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            showToolbar();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    public void showToolbar() {
        // A fresh config replaces any earlier one, and applyToolbarState is called only after
        // every field is set.
        this.toolbarConfig = new ToolbarConfig();

        this.toolbarConfig.middleTitle = "官方消息";
        this.toolbarConfig.showMiddleTitle = true;
        this.toolbarConfig.useMenu = false;
        this.toolbarConfig.showRightText=false;
        this.toolbarConfig.navigationVisible=false;
        this.applyToolbarState();
    }

    class MessageAdapter extends BaseAdapter {

        /**
         * The constructor replaces this list. Callers change it through getMessages and then call
         * notifyDataSetChanged.
         */
        private ArrayList<ResHTMessageObj> messages = new ArrayList<>();

        public MessageAdapter(ArrayList<ResHTMessageObj> messageObjs) {
            this.messages = messageObjs;
        }

        @Override
        public int getCount() {
            return this.messages.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read through getMessages instead, since getItem and getItemId return fixed
            // values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View mView;
            MessageViewHolder holder;
            // Rows are inflated once and then recycled, and the holder kept in the tag saves
            // repeated view lookups.
            if (convertView == null) {
                mView = LayoutInflater.from(getContext()).inflate(R.layout.item_message_new, parent, false);
                holder = new MessageViewHolder(mView);
                mView.setTag(holder);
            } else {
                mView = convertView;
                holder = (MessageViewHolder) mView.getTag();
            }
            holder.txtMessage.setText(messages.get(position).getContent());
            holder.txt_messge_title.setText(messages.get(position).getTitle());
            // getCrtime must be non-null, since longValue is called on it.
            holder.txtCreateTime.setText(DateTimeHelper.formatDate(messages.get(position).getCrtime().longValue(), "yyyy-MM-dd HH:mm:ss"));
            return mView;
        }

        public ArrayList<ResHTMessageObj> getMessages() {
            return messages;
        }

        public void setMessages(ArrayList<ResHTMessageObj> messages) {
            this.messages = messages;
        }

    }

    class MessageViewHolder {

        @BindView(R.id.txt_messge_title)
        TextView txt_messge_title;
        @BindView(R.id.txt_messge_content)
        TextView txtMessage;
        @BindView(R.id.txt_create_time)
        TextView txtCreateTime;


        /**
         * ButterKnife.bind uses the generated binding class to fill the three fields from the row
         * view.
         */
        MessageViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
