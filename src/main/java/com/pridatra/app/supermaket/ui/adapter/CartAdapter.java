/*
 * Shows the shopping-cart rows and turns taps on them into cart changes: count steps, typed
 * counts, check toggles, deletes and opening a product's detail page. bindView builds each row in
 * a fixed order of helpers, and the later helpers override some visibility set by the earlier
 * ones. Each change updates the SubCartBean in the shared list, saves it through DbOperateUtil and
 * asks FragmentSuperCart to recompute totals. When hosted in ActivityCart it also sends a refresh
 * broadcast. Only one row's count is edited at a time: editingPosition and editingCountView mark
 * it, and finishEditing must run before any other action so a typed count is committed first.
 */
package com.pridatra.app.supermaket.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.app.http.ServerAddress;
import com.pridatra.app.R;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.supermaket.model.CczxidBean;
import com.pridatra.app.supermaket.model.SubCartBean;
import com.pridatra.app.supermaket.ui.activity.ActivityCart;
import com.pridatra.app.supermaket.ui.activity.ActivityShowDetail;
import com.pridatra.app.supermaket.ui.activity.ActivitySuperMarket;
import com.pridatra.app.supermaket.ui.fragment.FragmentSuperCart;
import com.pridatra.app.supermaket.ui.view.ShowSelectPopup;
import com.pridatra.app.supermaket.util.MyHashMap;
import com.pridatra.app.supermaket.util.UserUtils;
import com.pridatra.app.utils.ActivityNavigator;
import com.pridatra.app.utils.DbOperateUtil;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.wigdet.ConfirmDialog;
import com.pridatra.app.wigdet.DialogManagerImpl;

import java.util.List;

public class CartAdapter extends BaseListAdapter<SubCartBean> {
    /**
     * Set only through setEditMode; it switches the price cell between a price that opens the
     * detail page and a delete button.
     */
    private boolean editMode = false;
    private final ShowSelectPopup listener;
    private final FragmentSuperCart cartFragment;
    private final Drawable arrowDrawable;
    /**
     * Adapter position of the row whose count field is being typed into, or -1 when no row is
     * being edited.
     */
    private int editingPosition = -1;
    /**
     * The same list reference handed to the base adapter, so removing from it on delete changes
     * what the list shows.
     */
    private final List<SubCartBean> cartItems;
    /**
     * The EditText of the row at editingPosition; finishEditing reads the typed text from it and
     * restores its idle look.
     */
    private EditText editingCountView;

    public CartAdapter(Context context, List<SubCartBean> list, int itemLayoutId, ShowSelectPopup listener, FragmentSuperCart fragment) {
        super(context, list, itemLayoutId);
        arrowDrawable = context.getResources().getDrawable(R.drawable.arrow_down);
        // setCompoundDrawables uses a drawable's existing bounds, so without this call the arrow
        // shown in edit mode would have no size and would not draw.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        this.listener = listener;
        this.cartItems = list;
        this.cartFragment = fragment;
    }

    @Override
    public void bindView(final ViewHolder holder, final SubCartBean cartBean, int position) {
        bindContent(holder, cartBean);
        // Must run before bindPriceOrDelete, which resets the txt_unused and cb_check visibility
        // for edit mode and so has the final say.
        bindUnusedState(holder, cartBean);
        bindCountEditor(holder, cartBean);
        bindPriceOrDelete(holder, cartBean);
        bindListeners(holder, cartBean);
    }

    private void bindContent(ViewHolder holder, SubCartBean cartBean) {
        holder.setText(R.id.txt_name, cartBean.getName())
                .setText(R.id.txt_detail, cartBean.getGoodsSpec())
                .setText(R.id.et_get_count, cartBean.getBuyCount() + "")
                .setText(R.id.txt_unused_mention, cartBean.getUnUsedMg())
                .setImageUrl(R.id.img_pic, cartBean.getPic());

        ((EditText) holder.getView(R.id.et_get_count)).setFocusable(false);
        ((CheckBox) holder.getView(R.id.cb_check)).setChecked(cartBean.isChecked());
    }

    private void bindCountEditor(ViewHolder holder, SubCartBean cartBean) {
        // A row flagged as editing keeps its wide blue look when rebound, for example after
        // notifyDataSetChanged. Other rows get the narrow black idle look.
        if (cartBean.isShowEditCount()) {
            ((EditText) holder.getView(R.id.et_get_count)).setMinWidth(100);
            ((EditText) holder.getView(R.id.et_get_count)).setTextColor(context.getResources().getColor(R.color.blue1));
        } else {
            ((EditText) holder.getView(R.id.et_get_count)).setMinWidth(10);
            ((EditText) holder.getView(R.id.et_get_count)).setTextColor(context.getResources().getColor(R.color.black_0a));
        }
    }

    private void bindUnusedState(final ViewHolder holder, final SubCartBean cartBean) {
        if (cartBean.isUnUsed()) {
            // Unused items swap the checkbox and count controls for the unused label and message;
            // usable items get the reverse.
            holder.setVisibility(R.id.txt_unused, 1)
                    .setVisibility(R.id.cb_check, 3)
                    .setVisibility(R.id.txt_unused_mention, 1)
                    .setVisibility(R.id.ll_count_set, 3);
        } else {
            holder.setVisibility(R.id.cb_check, 1)
                    .setVisibility(R.id.txt_unused, 3)
                    .setVisibility(R.id.ll_count_set, 1)
                    .setVisibility(R.id.txt_unused_mention, 3);
        }
    }

    private void bindListeners(final ViewHolder holder, final SubCartBean cartBean) {
        holder.setOnClickListener(R.id.img_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Commits any count still being typed in another row before this button
                        // changes a count.
                        finishEditing();
                        //数量减1
                        if (cartBean.getBuyCount() != 1) {
                            cartBean.setBuyCount(cartBean.getBuyCount() - 1);
                            holder.setText(R.id.et_get_count, cartBean.getBuyCount() + "");
                            cartFragment.updateTotal();
                            cartFragment.notifyActivityCart();
                            cartFragment.updateSettlementButton();
                            // The row text and totals are updated before the database write, so
                            // the screen reflects the change without waiting for storage.
                            DbOperateUtil.reduceCartItem(cartBean);

                            if (context instanceof ActivityCart) {
                                sendRefreshBroadcast();
                            }
                        }
                    }
                }).setOnClickListener(R.id.img_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishEditing();
                        cartBean.setBuyCount(cartBean.getBuyCount() + 1);
                        holder.setText(R.id.et_get_count, cartBean.getBuyCount() + "");
                        cartFragment.updateTotal();
                        cartFragment.notifyActivityCart();
                        // Only the supermarket screen plays the fly-to-cart animation, and it
                        // starts from the plus button's window coordinates.
                        if (context instanceof ActivitySuperMarket) {
                            int[] startLocation = new int[2];
                            view.getLocationInWindow(startLocation);
                            ((ActivitySuperMarket) context).flyToCart(startLocation, null);
                        }
                        DbOperateUtil.addToCart(cartBean);
                        cartFragment.updateSettlementButton();
                        if (context instanceof ActivityCart) {
                            sendRefreshBroadcast();
                        }
                    }
                }

        );
        ((CheckBox) holder.getView(R.id.cb_check)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The checked state is worked out from the view before it is flipped. For example,
                // a box showing checked stores false in the bean and is then unchecked, so the
                // bean and the view stay in step.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    finishEditing();
                    cartBean.setIsChecked(!((CheckBox) v).isChecked());
                    ((CheckBox) v).setChecked(!((CheckBox) v).isChecked() ? true : false);
                    cartFragment.updateTotal();
                    cartFragment.syncCheckAll();
                    cartFragment.updateSettlementButton();
                }
                // Returning true consumes the touch, so the CheckBox's own click toggle never
                // runs; without it the box would flip twice and undo this change.
                return true;
            }
        });

        ((EditText) holder.getView(R.id.et_get_count)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    ((EditText) holder.getView(R.id.et_get_count)).setMinWidth(100);
                    ((EditText) holder.getView(R.id.et_get_count)).setFocusableInTouchMode(true);
                    ((EditText) holder.getView(R.id.et_get_count)).setFocusable(true);
                    ((EditText) holder.getView(R.id.et_get_count)).requestFocus();
                    ((EditText) holder.getView(R.id.et_get_count)).setTextColor(context.getResources().getColor(R.color.blue1));
                    cartBean.setIsShowEditCount(true);
                    // Touching the count of a different row first commits the row being edited,
                    // then records this row and refreshes the list. Touching the same row again
                    // only keeps focus.
                    if (editingPosition != holder.getPosition()) {
                        finishEditing();
                        editingPosition = holder.getPosition();
                        editingCountView = (EditText) holder.getView(R.id.et_get_count);
                        notifyDataSetChanged();
                    }
                }
                // Returning false lets the EditText handle the touch as usual, placing the cursor
                // and showing the keyboard.
                return false;
            }
        });
    }

    /**
     * Only called when the context is an ActivityCart, which the cast relies on. The sender's
     * class name is put in the extra so receivers can tell where the refresh came from.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA");
        intent.putExtra(context.getResources().getString(R.string.intent_key_from), ((ActivityCart) context).getClass().getName().toString());
        context.sendBroadcast(intent);
    }

    // 编辑数量
    public void finishEditing() {
        // The size check keeps a stored position from reading past a list that has since become
        // shorter. The flag check makes repeated calls do nothing once editing has ended.
        if (editingPosition != -1 && editingPosition < items.size() && items.get(editingPosition).isShowEditCount()) {
            items.get(editingPosition).setIsShowEditCount(false);
            final SubCartBean currentCartBean = items.get(editingPosition);
            if (editingCountView != null) {
                editingCountView.setMinWidth(10);
                editingCountView.setFocusable(false);
                editingCountView.setFocusableInTouchMode(false);
                editingCountView.setTextColor(context.getResources().getColor(R.color.black_0a));
                String newValue = editingCountView.getText().toString();
                // An empty field puts the old count back. If the text equals the current count,
                // nothing is saved or broadcast.
                if (TextUtils.isEmpty(newValue)) {
                    editingCountView.setText(currentCartBean.getBuyCount() + "");
                } else {
                    if (!newValue.equals("" + currentCartBean.getBuyCount())) {
                        int newValueTemp;
                        try {
                            // Text that is not a number becomes 0, so it is handled like an
                            // explicit 0. For example, with a count of 3, typing "abc" or "0"
                            // restores "3", while typing "5" saves 5, updates totals and writes to
                            // the database.
                            newValueTemp = Integer.valueOf(newValue);
                        } catch (NumberFormatException e) {
                            newValueTemp = 0;
                        }
                        if (newValueTemp == 0) {
                            editingCountView.setText(currentCartBean.getBuyCount() + "");
                        } else if (newValueTemp > 0) {
                            currentCartBean.setBuyCount(newValueTemp);
                            editingCountView.setText(currentCartBean.getBuyCount() + "");
                            cartFragment.updateTotal();
                            cartFragment.notifyActivityCart();
                            DbOperateUtil.updateCartItem(currentCartBean);
                        }
                        // This broadcast goes out whenever the typed text differed from the count,
                        // even when the text was reverted instead of saved.
                        if (context instanceof ActivityCart) {
                            Intent intent = new Intent("BROADCAST_ACTION_SUPERMARKET_REFLUSH_DATA");
                            // 标识由哪个Activity发送广播
                            intent.putExtra(context.getResources().getString(R.string.intent_key_from), context.getClass().getName());
                            context.sendBroadcast(intent);
                        }
                    }
                }
            }
            // Rebinding makes every row show its idle styling, because this row's edit flag was
            // cleared above.
            notifyDataSetChanged();
        }
    }

    private void openDetailPage(final SubCartBean cartBean) {
        // The detail page opens only after the storage-center id arrives through this callback. If
        // that id or the cached location is null, the tap is silently ignored.
        UserUtils.loadStorageCenter(context, new UserUtils.CczxidCallback() {
            @Override
            public void onCczxid(CczxidBean cczxid) {
                LocationDetails location = (LocationDetails) CacheManager2.getInstance().get("main_location_cache");
                if (null != location && null != cczxid) {
                    MyHashMap params = new MyHashMap();
                    params.put("latitude", location.getLatitude() + "");
                    params.put("longitude", location.getLongitude() + "");
                    params.put("token", FileUtils.getString("tokenID"));
                    params.put("goodsId", cartBean.getGoodsId() + "");

                    params.put("cczxId", cczxid.getCczxID());
                    Bundle b = new Bundle();
                    b.putString(context.getResources().getString(R.string.intent_key_from),
                            context.getClass().getName());
                    b.putString(
                            context.getResources().getString(R.string.intent_key_url),
                            ServerAddress.getInstance().getBaseUrl() + "/shop/supermarket/detail.html?" + params.toString()
                    );
                    ActivityNavigator.startActivity(context,
                            ActivityShowDetail.class, b);
                }
            }
        });
    }

    private void bindPriceOrDelete(final ViewHolder holder, final SubCartBean cartBean) {
        TextView txtPriceOrDelete = (TextView) holder.getView(R.id.txt_price_or_delete);
        TextView txtDetail = (TextView) holder.getView(R.id.txt_detail);
        // Edit mode always shows the checkbox and hides the unused label, even for unused items,
        // overriding bindUnusedState.
        if (editMode) {
            // 编辑模式
            holder.setVisibility(R.id.txt_unused, 3)
                    .setVisibility(R.id.cb_check, 1);
            // Unused items get no spec arrow and no spec click. Other items open the spec selector
            // through the fragment.
            if (cartBean.isUnUsed()) {
                txtDetail.setCompoundDrawables(null, null, null, null);
                holder.setOnClickListener(R.id.txt_detail, (View.OnClickListener) null);
            } else {
                txtDetail.setCompoundDrawables(null, null, arrowDrawable, null);
                holder.setOnClickListener(R.id.txt_detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cartFragment.selectCartItem(cartBean);
                    }
                });
            }
            // 显示删除按钮
            txtPriceOrDelete.setText("删除");
            txtPriceOrDelete.setBackgroundColor(context.getResources().getColor(R.color.red));
            txtPriceOrDelete.setTextColor(context.getResources().getColor(R.color.white));
            // 删除按钮，不设置跳转监听
            holder.setOnClickListener(R.id.txt_price_or_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogManagerImpl.create(context).showInputDialog("删除", "取消", "温馨提示", "确定删除当前商品吗", new ConfirmDialog.DialogActionListener() {
                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            dialog.dismiss();
                            // Removal runs only after confirmation. The list entry and the stored
                            // row are both dropped before the list and totals refresh.
                            cartItems.remove(cartBean);
                            DbOperateUtil.deleteCartItem(cartBean);
                            notifyDataSetChanged();
                            cartFragment.updateTotal();
                            if (context instanceof ActivityCart) {
                                sendRefreshBroadcast();
                            } else if (context instanceof ActivitySuperMarket) {
                                cartFragment.updateCartState();
                            }
                        }
                    });
                }
            });
            // 去除通用设置的item点击跳转
            holder.getConvertView().setOnClickListener(null);
        } else {
            // 显示未使用的标记
            if (cartBean.isUnUsed()) {
                holder.setVisibility(R.id.txt_unused, 1)
                        .setVisibility(R.id.cb_check, 3);
            } else {
                holder.setVisibility(R.id.txt_unused, 3)
                        .setVisibility(R.id.cb_check, 1);
            }
            // 显示价格
            txtDetail.setCompoundDrawables(null, null, null, null);
            txtPriceOrDelete.setText("¥" + cartBean.getPrice());
            txtPriceOrDelete.setBackgroundColor(context.getResources().getColor(R.color.white));
            txtPriceOrDelete.setTextColor(context.getResources().getColor(R.color.black_43));
            // 价格和整个条目都可跳转详情，有数量正在编辑时先结束编辑
            holder.setOnClickListener(R.id.txt_price_or_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If any row is still editing its count, the first tap only commits that edit.
                    // Opening the detail page needs a second tap.
                    for (int i = 0; i < cartItems.size(); i++) {
                        if (cartItems.get(i).isShowEditCount()) {
                            finishEditing();
                            return;
                        }
                    }

                    openDetailPage(cartBean);
                }
            }).setOnClickListener(R.id.txt_detail, (View.OnClickListener) null);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < cartItems.size(); i++) {
                        if (cartItems.get(i).isShowEditCount()) {
                            finishEditing();
                            return;
                        }
                    }
                    openDetailPage(cartBean);
                }
            });
        }
    }

    /**
     * Does not refresh the list by itself; the caller has to notify the adapter for rows to rebind
     * in the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public List<SubCartBean> getItems() {
        return cartItems;
    }

}
