package com.pridatra.app.ui.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.Coupon;
import com.pridatra.app.ui.ActivityBase;
import com.pridatra.app.utils.DateTimeHelper;

import java.util.List;

/**
 * Extends ActivityBase directly, so it does not get the swipe-back change made in
 * ActivityCouponBase.
 */
public class ActivityMyCoupon2 extends ActivityBase {

    private RecyclerView couponListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_coupon_layout);
        setTitleRes(R.string.my_coupon);
        couponListView = (RecyclerView) findViewById(R.id.couponListView);
        couponListView.setLayoutManager(new LinearLayoutManager(this));
        HttpRequestManager.getInstance().getMyCoupons(1, this);
    }

    @Override
    public void onHttpResult(int requestCode, NetworkResult result) {
        super.onHttpResult(requestCode, result);
        if (result.getCode() == 0) {
            couponListView.setAdapter(new CouponAdapter(result.getObjectList(Coupon.class)));
        }
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {

        private ImageView typeImageView;
        private TextView moneyView;
        private TextView rulesView;
        private TextView timeView;

        public CouponViewHolder(View itemView) {
            super(itemView);
            typeImageView = (ImageView) itemView.findViewById(R.id.couponTypeImageView);
            moneyView = (TextView) itemView.findViewById(R.id.couponMoney);
            rulesView = (TextView) itemView.findViewById(R.id.rulesDesc);
            timeView = (TextView) itemView.findViewById(R.id.couponTime);
            // The coupons are already held, so the row has no get button.
            itemView.findViewById(R.id.getCouponBtn).setVisibility(View.GONE);
        }
    }

    /**
     * The seller page's coupon rows; a tap opens the coupon's detail.
     */
    class CouponAdapter extends RecyclerView.Adapter<CouponViewHolder> {

        private List<Coupon> coupons;

        public CouponAdapter(List<Coupon> coupons) {
            this.coupons = coupons;
        }

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_seller_detail_coupon_item, parent, false);
            return new CouponViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CouponViewHolder holder, int position) {
            final Coupon coupon = coupons.get(position);
            CouponStyleHelper.getInstance().setCouponIconBackground(coupon.getType(), holder.typeImageView);
            holder.moneyView.setText(coupon.getMeasure() + (coupon.getType() == CouponType.DISCOUNT.ordinal() ? "折" : "元"));
            holder.rulesView.setText(coupon.getRulesString());
            holder.timeView.setText("有效期：" + DateTimeHelper.formatDate(coupon.getEndTime(), "yyyy-MM-dd HH:mm"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityPullCouponDetail.class);
                    intent.putExtra(ActivityPullCouponDetail.EXTRA_COUPON_ID, coupon.getDmId());
                    intent.putExtra(ActivityPullCouponDetail.EXTRA_COUPON_USER, coupon.getUser());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return coupons != null ? coupons.size() : 0;
        }
    }
}
