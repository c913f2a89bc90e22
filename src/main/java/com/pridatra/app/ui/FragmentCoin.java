/*
 * Shows a paged list of the user's coin records, grouped under month header rows that stay pinned
 * while scrolling. requestCoins sends a request for the current page, and onHttpResult handles
 * flag 28 by turning the returned Coin list into ListItem rows through addCoins and then telling
 * the list what changed. The items list is the list view's own data list, and months remembers
 * which month headers already exist, so each month gets one header across pages. page and loading
 * are shared by the refresh and load-more callbacks and the result handler, so only one request
 * runs at a time.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Coin;
import com.pridatra.app.ui.customeview.FadeSlideViewHolder;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.utils.DateTimeHelper;
import com.pridatra.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentCoin extends FragmentBase {

    /**
     * Replaced in onActivityCreated by the list view's data list, so the rows added here are the
     * rows the adapter shows.
     */
    private List<ListItem> items = new ArrayList<>();
    private PullToRefreshRecyclerView<ListItem> recyclerView;
    /**
     * Months that already have a header row; cleared together with items when a page-1 result
     * arrives.
     */
    private List<String> months = new ArrayList<>();
    /**
     * Next page to request; set back to 1 on refresh and raised by one after each successful
     * result.
     */
    private int page = 1;
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_coin, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FrameLayout container = (FrameLayout) rootView.findViewById(R.id.fragmentCoinContainer);
        recyclerView = new PullToRefreshRecyclerView<ListItem>(activity) {

            @Override
            public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder holder;
                switch (viewType) {
                    // -99 is the type getDataItemViewType gives month headers; every other type
                    // builds a bill row.
                    case -99:
                        View monthItem = LayoutInflater.from(activity).inflate(R.layout.fragment_coin_pinned_item, parent, false);
                        holder = new MonthHolder(monthItem);
                        break;
                    default:
                        View billItem = LayoutInflater.from(activity).inflate(R.layout.fragment_coin_item, parent, false);
                        holder = new BillHolder(billItem);
                        break;
                }
                return holder;
            }

            @Override
            public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Positions outside items bind nothing.
                if (position > items.size() - 1 || position < 0) {
                    return;
                }
                ListItem item = items.get(position);

                if (holder instanceof BillHolder) {
                    BillHolder billHolder = (BillHolder) holder;
                    Coin coin = item.coin;
                    int status = coin.getBillType();

                    // The colour is set on every bind; bill type 1 shows a plus sign, 2 a minus
                    // sign and 3 the "+!" prefix, each before the amount at two decimals, and
                    // other types set no text here.
                    billHolder.numText.setTextColor(-1127561);
                    switch (status) {
                        case 1:
                            billHolder.numText.setText("+" + StringUtils.formatDecimal(coin.getGloadNum(), 2));
                            break;
                        case 2:
                            billHolder.numText.setText("-" + StringUtils.formatDecimal(coin.getGloadNum(), 2));
                            break;
                        case 3:
                            billHolder.numText.setText("+!" + StringUtils.formatDecimal(coin.getGloadNum(), 2));
                            break;
                    }
                    billHolder.orderText.setText(coin.getObjnum());
                    billHolder.typeText.setText(coin.getTypeMes());
                    long crtime = coin.getCrtime();
                    // Both strings come from the same crtime, split into a yy-MM-dd date and an
                    // HH:mm:ss time.
                    String date = DateTimeHelper.formatDate(crtime, "yy-MM-dd");
                    String time = DateTimeHelper.formatDate(crtime, "HH:mm:ss");
                    billHolder.dateText.setText(date);
                    billHolder.timeText.setText(time);
                }

                if (holder instanceof MonthHolder) {
                    MonthHolder monthHolder = (MonthHolder) holder;
                    // A month value A-B becomes A年B月; every dash is replaced, so only a
                    // single-dash value gives exactly that form.
                    String month = item.month.replace("-", "年") + "月";
                    monthHolder.monthText.setText(month);
                }
            }

            @Override
            public int getDataItemViewType(int position) {
                if (position < 0 || position > items.size() - 1) {
                    return -1;
                }

                // -99 表示月份标题行
                ListItem item = items.get(position);
                // Header rows are the ListItems that addCoins builds with only month set, so a
                // null coin marks them.
                if (item.coin == null) {
                    return -99;
                }

                return position;
            }

            @Override
            public void onRefresh() {
                // Refresh is ignored while a request runs, so page is not reset under a running
                // load.
                if (!loading) {
                    page = 1;
                    requestCoins();
                }
            }

            @Override
            public void onLoadMore() {
                // Goes straight to requestCoins, which drops the call while loading is set.
                requestCoins();
            }

            // 月份标题行的类型返回true
            @Override
            public boolean isPinnedPosition(int position) {
                return getDataItemViewType(position) == -99;
            }
        };
        recyclerView.setSwipeEnabled(false);
        // Must run before requestCoins so that results fill the adapter's list rather than the
        // field's first list.
        items = recyclerView.getDatas();
        container.addView(recyclerView);
        requestCoins();
    }

    /**
     * One row: addCoins sets either month for a header or coin for a bill, never both.
     */
    class ListItem {
        private String month;
        private Coin coin;
    }

    class BillHolder extends FadeSlideViewHolder {
        TextView dateText;
        TextView timeText;
        TextView orderText;
        TextView typeText;
        TextView numText;

        public BillHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.dateView);
            timeText = (TextView) itemView.findViewById(R.id.timeView);
            orderText = (TextView) itemView.findViewById(R.id.billOrderView);
            typeText = (TextView) itemView.findViewById(R.id.billTypeView);
            numText = (TextView) itemView.findViewById(R.id.billNumView);
        }
    }

    class MonthHolder extends FadeSlideViewHolder {
        TextView monthText;

        public MonthHolder(View monthItem) {
            super(monthItem);
            monthText = (TextView) monthItem.findViewById(R.id.monthView);
        }
    }

    @Override
    public void onResume() {
        // The title changes only while the fragment is shown, and before super.onResume runs.
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.title = "竹节详情";
        }
        super.onResume();
    }

    @Override
    public void onHttpResult(int flag, NetworkResult result) {
        super.onHttpResult(flag, result);

        if (result.getCode() == 0) {
            switch (flag) {
                case 28:
                    List<Coin> coins = result.getObjectList(Coin.class);
                    // A null or empty result becomes an empty list so the rest still runs: page 1
                    // is cleared and page advances.
                    if (coins == null || coins.size() == 0) {
                        coins = new ArrayList<>();
                    }
                    if (page == 1) {
                        items.clear();
                        months.clear();
                    }

                    // Row count before this page is added, used as the start of the range reported
                    // below.
                    int size = items.size();
                    // Fewer than two coins on a page turns load-more off; two or more turn it on.
                    if (coins.size() < 2) {
                        recyclerView.setCanLoadMore(false);
                    } else {
                        recyclerView.setCanLoadMore(true);
                    }
                    addCoins(coins);
                    // Appends are reported as a range: with 10 rows and 3 new coins that start one
                    // new month, items grows to 14 and rows 10 to 13 are announced. A first page
                    // or an empty page redraws the whole list instead.
                    if (coins.size() > 0 && size > 0) {
                        recyclerView.notifyRangeAdded(size, items.size() - size);
                    } else {
                        recyclerView.refreshAdapter();
                    }
                    recyclerView.setRefreshing(false);
                    page++;
                    loading = false;
                    break;
            }
        } else {
            switch (flag) {
                case 28:
                    // A failed result clears loading so a later refresh or load-more can send
                    // again.
                    loading = false;
                    recyclerView.setError();
                    break;
            }
        }
    }

    /**
     * Walks coins in order and inserts a header before the first coin of each month not yet in
     * months; since months survives between pages, a month that continues onto the next page gets
     * no second header. With coins from months M1, M1, M2 the rows become header M1, coin, coin,
     * header M2, coin. A null list adds nothing.
     */
    public void addCoins(List<Coin> coins) {
        for (int i = 0; coins != null && i < coins.size(); i++) {
            String month = coins.get(i).getMonth();
            if (!months.contains(month)) {
                ListItem listItem = new ListItem();
                listItem.month = month;
                items.add(listItem);
                months.add(month);
            }

            ListItem listItem = new ListItem();
            listItem.coin = coins.get(i);
            items.add(listItem);
        }
    }

    private void requestCoins() {
        // One request at a time; loading stays set until onHttpResult clears it for flag 28.
        if (!loading) {
            loading = true;
            HttpRequestManager manager = HttpRequestManager.getInstance();
            manager.requestCoinList(getClass().getSimpleName(), page, this);
        }
    }
}
