/*
 * Shows the clients of the level picked by three tabs, one page at a time, in a pull-to-refresh
 * list whose rows reuse the team list's item layout and holder. Tab taps go through selectLevel,
 * and refresh and load-more both end in requestClients, which sends the level and page with this
 * fragment as callback. onHttpResult then fills or extends the list data and moves page on. The
 * fields level, page and loading are shared by all these paths, and every reset first cancels the
 * pending request by requestTag so the old answer cannot be merged into new state.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.User;
import com.pridatra.app.ui.customeview.PullToRefreshRecyclerView;
import com.pridatra.app.utils.ImageOptionsUtils;

import java.util.List;

/**
 * 我的客户列表: the clients of one level (1 to 3), chosen by the tabs, a page at a time.
 */
public class FragmentMyClientList extends FragmentBaseCompat implements HttpRequestManager.HttpCallback,
        View.OnClickListener {

    /**
     * The simple class name tags each request sent from here, and cancel(requestTag) uses the same
     * tag to drop them.
     */
    private final String requestTag = getClass().getSimpleName();

    private TextView[] levelTabs;
    private PullToRefreshRecyclerView<User> clientListView;

    /**
     * The level shown, 1 to 3; pages start at 1. One request at a time.
     */
    private int level = 1;
    private int page = 1;
    /**
     * True from sending a request until its result arrives or it is cancelled; a load-more while
     * it is set sends nothing.
     */
    private boolean loading;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_client_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        view.findViewById(R.id.backBtn).setOnClickListener(this);
        levelTabs = new TextView[]{
                (TextView) view.findViewById(R.id.clientLevelOneTab),
                (TextView) view.findViewById(R.id.clientLevelTwoTab),
                (TextView) view.findViewById(R.id.clientLevelThreeTab)};
        for (TextView tab : levelTabs) {
            tab.setOnClickListener(this);
        }

        clientListView = new PullToRefreshRecyclerView<User>(getActivity()) {

            @Override
            public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
                // A position outside the data or a null entry leaves the holder showing what it
                // had.
                if (position >= 0 && position < getDatas().size() && getDatas().get(position) != null) {
                    // createDataViewHolder makes only TeamViewHolder, so the cast holds for every
                    // row.
                    bindClient(getDatas().get(position), (FragmentMyTeamList.TeamViewHolder) holder);
                }
            }

            @Override
            public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_team_list_item, parent, false);
                return new FragmentMyTeamList.TeamViewHolder(itemView);
            }

            @Override
            public int getDataItemViewType(int position) {
                // All rows share one layout, so one view type is enough.
                return 0;
            }

            @Override
            public void onLoadMore() {
                // Asks for the current page, which onHttpResult already advanced past the last
                // page received.
                requestClients();
            }

            @Override
            public void onRefresh() {
                HttpRequestManager.getInstance().cancel(requestTag);
                // The cancelled request will not answer, so loading is cleared here or
                // requestClients would send nothing.
                loading = false;
                page = 1;
                requestClients();
            }
        };
        ((FrameLayout) view.findViewById(R.id.clientListContainer)).addView(clientListView);

        // The first tab is selected and loaded when the view is built.
        selectLevel(1);
    }

    /**
     * Shows the level's tab as selected and loads its first page.
     */
    private void selectLevel(int newLevel) {
        level = newLevel;
        for (int i = 0; i < levelTabs.length; i++) {
            // The tab at index level - 1 is coloured blue and the rest light, e.g. level 2 marks
            // the second tab.
            levelTabs[i].setTextColor(getResources().getColor(i == level - 1 ? R.color.basic_color_blue : R.color.lightTextColor));
        }
        // A request still running belongs to the old level; cancelling drops its result.
        HttpRequestManager.getInstance().cancel(requestTag);
        loading = false;
        page = 1;
        // Rows of the old level are removed at once rather than kept until the new answer arrives.
        clientListView.getDatas().clear();
        clientListView.refreshAdapter();
        showLoading();
        requestClients();
    }

    private void requestClients() {
        if (!loading) {
            loading = true;
            // page is only advanced on a successful answer, so a failed request is retried with
            // the same page.
            HttpRequestManager.getInstance().getMyTeamList(requestTag, level, page, this);
        }
    }

    private void bindClient(User user, FragmentMyTeamList.TeamViewHolder holder) {
        if (!TextUtils.isEmpty(user.getHeadimg())) {
            // Both branches use the same rounded options, so the default drawable takes the same
            // shape as a loaded head image.
            ImageLoader.getInstance().displayImage(user.getHeadimg(), holder.headImage, ImageOptionsUtils.getRoundedOptions(10));
        } else {
            ImageLoader.getInstance().displayImage(ImageOptionsUtils.getDrawableUri(R.drawable.register_head_default_logo), holder.headImage, ImageOptionsUtils.getRoundedOptions(10));
        }
        // Without a nickname the phone number is shown.
        holder.nicknameView.setText(!TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : user.getMphonenum());
        // The shared team item layout has sex, distance and service views that this list does not
        // fill, so they are hidden.
        holder.sexIcon.setVisibility(View.GONE);
        holder.distanceIcon.setVisibility(View.GONE);
        holder.distanceView.setVisibility(View.GONE);
        holder.serviceTag.setVisibility(View.GONE);
        holder.signature.setText(!TextUtils.isEmpty(user.getSignat()) ? user.getSignat() : getString(R.string.default_signat));
    }

    @Override
    public void onHttpResult(int requestCode, NetworkResult result) {
        // Answers with any other request code, or arriving after the fragment is detached or
        // before the list exists, are ignored.
        if (requestCode != 1025 || getActivity() == null || clientListView == null) {
            return;
        }
        hideLoading();
        // Cleared before the error check so that after a failure a load-more or refresh can send
        // again.
        loading = false;
        // A non-zero code is handled like a missing list: error state, and page stays as it was.
        List<User> list = result.getCode() == 0 ? result.getObjectList(User.class) : null;
        if (list == null) {
            clientListView.setError();
            return;
        }
        // A page of fewer than 2 clients ends paging.
        clientListView.setCanLoadMore(list.size() >= 2);
        List<User> data = clientListView.getDatas();
        // Page 1 replaces the rows, e.g. a refresh keeps showing the old rows until its answer
        // clears them; with 10 users on page 1 the data holds 10 and page becomes 2, and the next
        // load-more appends page 2.
        if (page == 1) {
            data.clear();
        }
        data.addAll(list);
        clientListView.refreshAdapter();
        clientListView.setRefreshing(false);
        page++;
    }

    @Override
    public void onClick(View v) {
        // Ids other than these four are ignored.
        switch (v.getId()) {
            case R.id.backBtn:
                goBack();
                break;
            case R.id.clientLevelOneTab:
                selectLevel(1);
                break;
            case R.id.clientLevelTwoTab:
                selectLevel(2);
                break;
            case R.id.clientLevelThreeTab:
                selectLevel(3);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view goes so no answer is handled for a list that no longer exists.
        HttpRequestManager.getInstance().cancel(requestTag);
        super.onDestroyView();
    }
}
