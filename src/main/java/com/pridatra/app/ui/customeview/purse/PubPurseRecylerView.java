package com.pridatra.app.ui.customeview.purse;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.purse.BillBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Base of the wallet bill lists: a pull-to-refresh vertical list over getDatas(), for the period
 * set through setmSelectDate. Subclasses request a page in getDataList, receive it in
 * onHttpResult and create and bind the rows. In every list here index 0 is the header row, so a
 * list of one item counts as empty.
 */
public abstract class PubPurseRecylerView extends SwipeRefreshLayout implements HttpRequestManager.HttpCallback,
        SwipeRefreshLayout.OnRefreshListener {

    protected Context context;
    /**
     * True while a request is pending; subclasses set and clear it.
     */
    protected boolean isLoading;
    /**
     * First and last day of the selected period, as yyyy-MM-dd.
     */
    protected String startDate;
    protected String endDate;
    /**
     * Page to request next, starting at 1.
     */
    protected int pageIndex = 1;
    protected LoadListener loadListener;
    protected OnItemClickListener billItemClickListener;
    private OnNetWorkResultListener netWorkResultListener;
    private String requestTag;
    private boolean canLoadMore;
    private List<BillBase> datas = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public PubPurseRecylerView(Context context) {
        this(context, null);
    }

    public PubPurseRecylerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return PubPurseRecylerView.this.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                PubPurseRecylerView.this.onBindViewHolder(holder, position);
            }

            @Override
            public int getItemViewType(int position) {
                return PubPurseRecylerView.this.getItemViewType(position);
            }

            @Override
            public int getItemCount() {
                return datas.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // Loads the next page once the last row comes into view.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (canLoadMore && !isLoading && dy > 0
                        && layoutManager.findLastVisibleItemPosition() >= datas.size() - 1) {
                    getDataList();
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(this);
        loadListener = new LoadListener() {
            @Override
            public void onLoadFinished() {
                if (netWorkResultListener != null) {
                    if (datas.size() > 1) {
                        netWorkResultListener.onResultLoaded();
                    } else {
                        netWorkResultListener.onEmptyResult();
                    }
                }
            }

            @Override
            public void onLoadFailed() {
                if (netWorkResultListener != null) {
                    netWorkResultListener.onEmptyResult();
                }
            }
        };
    }

    /**
     * Requests the page pageIndex for startDate..endDate. Calls while isLoading are ignored.
     */
    public abstract void getDataList();

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Ends the pull-to-refresh state; subclasses read the result after calling this.
     */
    @Override
    public void onHttpResult(int requestCode, NetworkResult result) {
        setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    /**
     * Loads the selected period again from page 1.
     */
    public void requestData() {
        pageIndex = 1;
        getDataList();
    }

    public List<BillBase> getDatas() {
        return datas;
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void notifyItemsInserted(int positionStart, int itemCount) {
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.billItemClickListener = listener;
    }

    public void setOnNetWorkResultListener(OnNetWorkResultListener listener) {
        this.netWorkResultListener = listener;
    }

    /**
     * Requests sent under this tag are cancelled when the view leaves the window.
     */
    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * date is a month as yyyy-M (the whole month) or a day as yyyy-M-d (that day only).
     */
    public void setmSelectDate(String date) {
        String[] parts = date.split("-");
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        if (parts.length > 2) {
            int day = Integer.parseInt(parts[2]);
            startDate = formatDay(year, month, day);
            endDate = startDate;
        } else {
            startDate = formatDay(year, month, 1);
            endDate = formatDay(year, month, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    private String formatDay(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (requestTag != null) {
            HttpRequestManager.getInstance().cancel(requestTag);
        }
    }

    public interface OnItemClickListener {
        void onBillItemClick(PubPurseRecylerView view, int position, BillBase billBase);
    }

    public interface OnNetWorkResultListener {
        /**
         * The load failed or brought no rows.
         */
        void onEmptyResult();

        void onResultLoaded();
    }

    /**
     * How a subclass reports the end of a load.
     */
    public interface LoadListener {
        void onLoadFinished();

        void onLoadFailed();
    }
}
