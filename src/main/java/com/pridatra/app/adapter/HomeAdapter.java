/*
 * Builds the home list from four fixed rows followed by one store row per User in data. Position 0
 * is a banner carousel, 1 a category grid, 2 a clickable title block, 3 a section title, and each
 * position from 4 up shows data.get(position - 4). Binding the banner row creates a
 * BannerPagerAdapter and indicator dots and starts a Handler loop that advances the pager every
 * 2000 ms. Page selections keep currentPage and the highlighted dot in step with the pager.
 * Banners and categories are set separately from the store list, but nothing at all is shown while
 * data is null.
 */
package com.pridatra.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.model.BannerBean;
import com.pridatra.app.model.IndustryCatergory;
import com.pridatra.app.model.MainCatergory;
import com.pridatra.app.model.User;
import com.pridatra.app.ui.customeview.LoadImageView;
import com.pridatra.app.utils.DistanceUtil;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseListAdapter implements ViewPager.OnPageChangeListener {
    private static final String TAG = "HomeRecyclerAdapter";
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_USER_TITLE = 2;
    private static final int TYPE_SECTION = 3;
    private static final int TYPE_STORE = 4;
    private List<MainCatergory> categories;
    private List<BannerBean> banners;
    private MainCatergory selectedCategory;
    private GridLayoutManager gridLayoutManager;
    private CategoryAdapter.OnCategoryClickListener categoryClickListener;
    private OnUserClickListener userClickListener;
    private View.OnClickListener bannerClickListener;
    private BannerPagerAdapter.OnBannerClickListener bannerListener;
    private View bannerView;
    private ViewPager viewPager;
    private ArrayList<View> pointViews;
    /**
     * Advanced by each auto-scroll step and reset to the selected page on every page selection.
     * The shown page is currentPage modulo the banner count.
     */
    private int currentPage = 0;
    /**
     * Advances the banner every 2000 ms. Each message posts the next one, so once started the loop
     * keeps going until the adapter is detached from its RecyclerView. It also reposts while
     * viewPager is null, so the loop waits for the banner row.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (viewPager != null && banners != null && !banners.isEmpty()) {
                currentPage++;
                // Resetting before Integer.MAX_VALUE can be incremented keeps currentPage
                // non-negative, so the remainder below is never negative.
                if (currentPage == Integer.MAX_VALUE) {
                    currentPage = 0;
                }
                // The check above skips this while banners is null or empty, so the division has a
                // non-zero divisor.
                int currentIndex = currentPage % banners.size();
                // Example: with 3 banners and currentPage 4 after the increment, the pager moves
                // to index 1. onPageSelected then sets currentPage to 1, so the next step goes to
                // index 2.
                viewPager.setCurrentItem(currentIndex);
                selectPoint(currentIndex);
            }
            sendEmptyMessageDelayed(0, 2000);
        }
    };

    public HomeAdapter(Context context) {
        super(context);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clearing all messages stops the auto-scroll loop. initBanner restarts it on the next
        // bind of the banner row.
        autoScrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getItemCount() {
        // Four fixed rows come before the stores. With a null list the count is 0, so the banner
        // and categories are hidden too.
        return data == null ? 0 : data.size() + 4;
    }

    public void setSelectedCategory(MainCatergory selectedCategory) {
        this.selectedCategory = selectedCategory;
        notifyDataSetChanged();
    }

    public void setCategories(List<MainCatergory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    public void setBannerListener(BannerPagerAdapter.OnBannerClickListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setOnCategoryClickListener(CategoryAdapter.OnCategoryClickListener listener) {
        this.categoryClickListener = listener;
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.userClickListener = listener;
    }

    public void setBannerClickListener(View.OnClickListener listener) {
        this.bannerClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = null;
        if (viewType == TYPE_BANNER) {
            bannerView = LayoutInflater.from(context).inflate(R.layout.item_home_viewpager, parent, false);
            holder = new CommonViewHolder(bannerView);
        } else if (viewType == TYPE_CATEGORY) {
            holder = new CommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_recyclerview, parent, false));
        } else if (viewType == TYPE_USER_TITLE) {
            holder = new CommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_banner, parent, false));
            // bannerClickListener is read at creation. A listener set later does not reach this
            // holder, and a null value leaves the row without a click handler.
            holder.getItemView().setOnClickListener(bannerClickListener);
        } else if (viewType == TYPE_SECTION) {
            holder = new CommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_title, parent, false));
        } else {
            holder = new CommonViewHolder(View.inflate(context, R.layout.item_store, null));
            // The store listener is also read at creation, so it must be set before store rows are
            // built.
            if (userClickListener != null) {
                final CommonViewHolder finalHolder = holder;
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = finalHolder.getAdapterPosition();
                        // Removing the four fixed rows gives the index into data. For example,
                        // adapter position 6 is data index 2.
                        userClickListener.onUserClick(data, finalHolder.getItemView(), position - 4);
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder vh = (CommonViewHolder) holder;
        if (position == 0) {
            if (banners != null && !banners.isEmpty()) {
                // viewPager is shared with the Handler loop. A new BannerPagerAdapter and a new
                // set of dots are built on every bind of this row, so setBanners followed by a
                // rebind replaces both pages and dots.
                viewPager = vh.findView(R.id.ad_viewpager);
                LinearLayout llPoint = vh.findView(R.id.ll_point);
                BannerPagerAdapter adapter = new BannerPagerAdapter(context);
                adapter.setOnBannerClickListener(bannerListener);
                adapter.setBanners(banners);
                viewPager.setOnPageChangeListener(this);
                initBanner(llPoint, banners.size());
                viewPager.setAdapter(adapter);
            }
        } else if (position == 1) {
            RecyclerView rv = (RecyclerView) vh.getItemView();
            if (categories != null) {
                // The layout manager and spacing decoration are created only on the first bind
                // that has categories. The column count therefore comes from that first list: 8
                // categories give 4 columns. Fewer than two categories give a span of 0, which
                // GridLayoutManager rejects.
                if (gridLayoutManager == null) {
                    gridLayoutManager = new GridLayoutManager(context, categories.size() / 2);
                    rv.addItemDecoration(new GridSpacingItemDecoration());
                }
                rv.setLayoutManager(gridLayoutManager);
                // A new CategoryAdapter is made on every bind, and categoryClickListener is read
                // here. A listener set later takes effect on the next bind of this row.
                CategoryAdapter adapter = new CategoryAdapter(context);
                if (categoryClickListener != null) {
                    adapter.setOnCategoryClickListener(categoryClickListener);
                }
                adapter.setData(categories);
                rv.setAdapter(adapter);
            }
        } else if (position != 2 && position != 3) {
            if (position == 4) {
                // The divider is hidden on the first store row only.
                vh.findView(R.id.view_line).setVisibility(View.GONE);
            } else {
                vh.findView(R.id.view_line).setVisibility(View.VISIBLE);
            }
            // Position 4 shows data.get(0).
            User user = (User) data.get(position - 4);
            ((LoadImageView) vh.findView(R.id.iv_img)).setUri(user.getHeadimg());
            ((TextView) vh.findView(R.id.tv_shop_title)).setText(user.getNickname());
            // Every User must have a seller store and at least one category. A null store or an
            // empty category list throws while this row is bound.
            vh.findView(R.id.tv_new_shop).setVisibility(user.getSellerStore().getNewOpenFlag() == 1 ? View.VISIBLE : View.GONE);
            vh.findView(R.id.tv_send).setVisibility(user.getSellerStore().getIsSend() == 0 ? View.VISIBLE : View.GONE);
            vh.findView(R.id.tv_inShop).setVisibility(user.getSellerStore().getIsStop() == 0 ? View.VISIBLE : View.GONE);
            ((TextView) vh.findView(R.id.tv_unit)).setText(DistanceUtil.getInstance().formatDistance(user.getDis()));
            ((TextView) vh.findView(R.id.tv_shop_type)).setText(((IndustryCatergory) user.getCategorys().get(0)).getName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_BANNER;
        } else if (position == 1) {
            return TYPE_CATEGORY;
        } else if (position == 2) {
            return TYPE_USER_TITLE;
        } else if (position == 3) {
            return TYPE_SECTION;
        } else {
            return TYPE_STORE;
        }
    }

    public interface OnUserClickListener {
        void onUserClick(List data, View view, int position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dots and currentPage following manual swipes, so auto-scroll continues from
        // the page the user chose.
        selectPoint(position);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds one dot per banner, highlights the first and resets currentPage. The hasMessages
     * check stops repeated binds from starting a second message chain, which would double the
     * scroll rate.
     */
    public void initBanner(LinearLayout llPoint, int size) {
        createPoints(llPoint, size);
        selectPoint(0);
        currentPage = 0;
        if (!autoScrollHandler.hasMessages(0)) {
            autoScrollHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    private void createPoints(LinearLayout llPoint, int size) {
        // With a null llPoint no dots are built, and pointViews keeps any earlier list.
        if (llPoint != null) {
            llPoint.removeAllViews();
            // Each dot is a square of this size, and every dot after the first gets a left margin
            // of the same size. Three 10 px dots take 50 px.
            int pointLength = context.getResources().getDimensionPixelSize(R.dimen.top_point_size);
            // A fresh list replaces the old dots, so selectPoint only touches views currently in
            // llPoint.
            pointViews = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                ImageView view = new ImageView(context);
                view.setImageResource(R.drawable.point_selector);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointLength, pointLength);
                if (i != 0) {
                    params.leftMargin = pointLength;
                }
                llPoint.addView(view, params);
                pointViews.add(view);
            }
        }
    }

    private void selectPoint(int position) {
        if (pointViews != null) {
            for (int i = 0; i < pointViews.size(); i++) {
                // A position within range selects exactly one dot. A position outside 0 to size-1
                // leaves every dot unselected.
                pointViews.get(i).setSelected(position == i);
            }
        }
    }
}
