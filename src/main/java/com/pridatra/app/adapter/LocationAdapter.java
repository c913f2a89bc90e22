/*
 * Lists nearby PoiItem results and, when a LocationDetails is set, one extra row for it at
 * position 0. In that case POI rows are shifted by one, so data index = position - 1.
 * selectedPosition holds the adapter position of the row that shows the check image. setLocation
 * checks row 0, clicks move the check, and setData decides whether the check survives a new list.
 */
package com.pridatra.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.pridatra.app.R;
import com.pridatra.app.model.LocationDetails;

import java.util.List;

//用于显示当前周围位置信息，以及选取过后的位置的显示

public class LocationAdapter extends BaseListAdapter {
    //当前选中位置信息
    private LocationDetails selectedLocation;
    /**
     * -1 means no row is checked, since no adapter position equals -1.
     */
    private int selectedPosition = -1;

    public LocationAdapter(Context context) {
        super(context);
    }

    /**
     * Always checks row 0. That is the location row, or the first POI row if null is passed.
     */
    public void setLocation(LocationDetails selectedLoaction) {
        this.selectedLocation = selectedLoaction;

        selectedPosition = 0;
        notifyDataSetChanged();
    }

    @Override
    public void setData(List data) {
        // A new list keeps the check only on the selected-location row, which does not move, or on
        // the first row of the first list, which the caller selects by default. A check on a POI
        // row of an earlier list is cleared because its index refers to the old list.
        if (selectedPosition == 0 && (selectedLocation != null || this.data == null || this.data.isEmpty())) {
            selectedPosition = 0;
        } else {
            selectedPosition = -1;
        }
        // The list is replaced only after the test above, which reads the old list.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 5 POIs plus a set location give 6 rows, and a location with no list gives 1
        // row.
        if (data != null && selectedLocation != null) {
            return data.size() + 1;
        } else if (data != null) {
            return data.size();
        } else if (selectedLocation != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paret, int viewType) {

        final CommonViewHolder holder = new CommonViewHolder(View.inflate(context, R.layout.map_search_nearby_view_item, null));
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the click handling in CategoryAdapter2, the check moves even without a
                // listener. The position passed on counts the location row, so position 1 means
                // data index 0 when a location is set.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getItemView(), data, selectedPosition);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder holder1 = (CommonViewHolder) holder;
        int realPositon = position;
        if (selectedLocation != null) {
            if (position == 0) {
                ((TextView) holder1.findView(R.id.detailAddressView)).setText(selectedLocation.getAoiName());
                ((TextView) holder1.findView(R.id.locationView)).setText(selectedLocation.getAddrStr());
                // INVISIBLE keeps the image's space, so row text does not shift when the check
                // moves.
                holder1.findView(R.id.choosedImageView).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
                return;
            }
            // For example, with a location set, position 3 reads data index 2.
            realPositon = position - 1;
        }
        // The data list must hold PoiItem objects, or this cast throws.
        PoiItem item = (PoiItem) data.get(realPositon);
        ((TextView) holder1.findView(R.id.detailAddressView)).setText(item.getTitle());
        ((TextView) holder1.findView(R.id.locationView)).setText(item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
        holder1.findView(R.id.choosedImageView).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
    }
}
