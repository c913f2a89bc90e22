/*
 * Lists favorited stores in a RecyclerView. onBindViewHolder puts each store's nickname in a text
 * view, loads its headimg through ImageLoader and attaches a click handler that reports to the
 * listener given to setOnItemClickListener. The list is kept as passed, so the caller changes it
 * and notifies the adapter itself.
 */
package com.pridatra.app.opt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.model.response.ResGetFavorListObj;

import java.util.List;

/**
 * 我的收藏: 收藏的店铺列表, 显示头像和店名
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteHolder> {

    private final List<ResGetFavorListObj> favorites;
    private ItemClickListener itemClickListener;

    public FavoriteAdapter(List<ResGetFavorListObj> favorites) {
        this.favorites = favorites;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public FavoriteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_favorite, parent, false);
        return new FavoriteHolder(view);
    }

    @Override
    public void onBindViewHolder(final FavoriteHolder holder, int position) {
        ResGetFavorListObj favorite = favorites.get(position);
        holder.nameView.setText(favorite.getNickname());
        ImageLoader.getInstance().displayImage(favorite.getHeadimg(), holder.headView);
        // A new click listener is set on every bind, replacing the one left on the reused view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are ignored.
                if (itemClickListener != null) {
                    // getAdapterPosition is read at click time instead of capturing position, so
                    // the index stays correct after inserts or removals. It can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return favorites == null ? 0 : favorites.size();
    }

    static class FavoriteHolder extends RecyclerView.ViewHolder {
        ImageView headView;
        TextView nameView;

        FavoriteHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.iv_favorite_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_favorite_name);
        }
    }
}
