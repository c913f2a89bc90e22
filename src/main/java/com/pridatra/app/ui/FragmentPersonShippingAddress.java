/*
 * Shows the user's shipping addresses in a list and lets them pick one, mark one as default, edit
 * one or add a new one. onResume requests the list, and onHttpResult replaces the adapter data,
 * forcing the first entry to be the default. Tapping "设为默认" records the new and old default
 * positions and sends a save request, whose reply either swaps the flags or rolls the position
 * back. EventBus events from the edit screen delete, replace or reload entries, and may post
 * events telling the deal detail screen its address changed; the fragment registers in
 * onActivityCreated and unregisters in onDetach. The static operationType is shared by all
 * instances and decides whether tapping a row selects it.
 */
package com.pridatra.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityCompatBridge;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.crosslineshopping.fragment.FragmentMakeOrder;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.RecieverAddress;
import com.pridatra.app.model.eventbus.OperaAddressEvent;
import com.pridatra.app.ui.customeview.BounceRecyclerView;
import com.pridatra.app.ui.customeview.DividerItemDecoration;
import com.pridatra.app.utils.TipManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表界面
 */
public class FragmentPersonShippingAddress extends FragmentBase {
    /**
     * Static, so each instance's onCreate overwrites it for all instances; row taps outside the
     * order flow act only while it is 0.
     */
    public static int operationType = 0;
    /**
     * Intent extra key under which the tapped address is handed back to the calling activity.
     */
    public static final String selectedAddressKey = "selected_addr";
    /**
     * Id of the address the caller currently has selected; 0 is treated as none, since every
     * comparison below first checks it is non-zero.
     */
    private long selectedAddressId;

    /**
     * Row positions of the new and the previous default, set by the set-default click and read
     * when the save reply arrives in onHttpResult.
     */
    int currentDefaultPosition = 0;
    int previousDefaultPosition = 0;

    private AddressAdapter addressAdapter;

    /**
     * The id is stored as a boxed Long under a Serializable key, and onCreate casts it back from
     * the same key.
     */
    public static FragmentPersonShippingAddress newInstance(long selectedDmId, int opreationType) {
        FragmentPersonShippingAddress newInstance = new FragmentPersonShippingAddress();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DEAL_DETAIL_SELECTED_ADDRESS", selectedDmId);
        bundle.putInt("operation_type", opreationType);
        newInstance.setArguments(bundle);
        return newInstance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedAddressId = (Long) getArguments().get("DEAL_DETAIL_SELECTED_ADDRESS");
            operationType = getArguments().getInt("operation_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_shipping_address, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard prevents a second register call, which EventBus rejects with an exception, if
        // onActivityCreated runs again for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (activity != null) {
            // When hosted in the deal detail activity, its shopping cart bar is hidden while this
            // list is shown.
            if (activity instanceof ActivityDealDetail) {
                ((ActivityDealDetail) activity).findViewById(R.id.shoppingCartContainer).setVisibility(View.GONE);
            }
        }
        // BounceRecyclerView wraps the real RecyclerView, so the layout manager, divider and
        // adapter are all set on the inner list.
        BounceRecyclerView addressRecyclerView = (BounceRecyclerView) rootView.findViewById(R.id.shippingAddressListView);
        RecyclerView addressRecView = addressRecyclerView.getRecyclerView();
        addressRecView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        addressRecView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.recycler_view_divider)));

        // The adapter starts empty; getItemCount returns 0 until the first list reply sets its
        // data.
        addressAdapter = new AddressAdapter();
        addressRecView.setAdapter(addressAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            applyToolbarState();
        }
        // The list is refetched on every resume, so edits and additions made on other screens
        // appear; the loading indicator is dismissed in onHttpResult.
        showLoading();
        HttpRequestManager.getInstance().getShippingAddressList(className, this);

    }

    /**
     * Showing a hidden fragment does not trigger onResume, so becoming visible goes through
     * onResume to refresh the toolbar and reload the list.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            onResume();
        }
    }

    @Override
    public void applyToolbarState() {
        // The toolbar values are only changed while visible, but super.applyToolbarState runs
        // either way with whatever config is present.
        if (!isHidden()) {
            if (toolbarConfig != null) {
                toolbarConfig.navigationVisible =
                        true;
                toolbarConfig.showMiddleTitle = true;
                toolbarConfig.showRightText = true;
                toolbarConfig.rightText = "新增";
                toolbarConfig.rightTextBackground = 0;
                toolbarConfig.title = "收货地址";
            }
        }
        super.applyToolbarState();
    }

    @Override
    public void onHttpResult(int method, NetworkResult result) {
        super.onHttpResult(method, result);
        if (activity != null) {
            // A result code of 0 takes the success branch; anything else goes to the failure
            // switch below.
            if (result.getCode() == 0) {
                switch (method) {
                    case 1003:
                        List<RecieverAddress> addressList = result.getObjectList(RecieverAddress.class);
                        if (null != addressAdapter) {
                            if (null != addressList && addressList.size() > 0) {
                                // The old entries are cleared and the list reference replaced; the
                                // first address is marked default whatever its server flag, and
                                // both positions reset to 0 to match it.
                                addressAdapter.getAddresses().clear();
                                addressList.get(0).setIsDefault(true);
                                currentDefaultPosition = 0;
                                previousDefaultPosition = 0;
                                addressAdapter.setAddresses(addressList);
                                addressAdapter.notifyDataSetChanged();
                            }
                        }
                        // An empty list tells the deal detail screen its linked address is gone.
                        if (addressList.size() == 0) {
                            EventBus.getDefault().post(new OperaAddressEvent(OperaAddressEvent.OperaAddressAction.DELETE_ADDRESS_LINKED_UPDATE_DEAL_DETAIL, null));
                        }
                        break;
                    case 1005:
                        if (null != addressAdapter) {
                            // Applies the switch recorded by the click: with the default at row 0
                            // and row 2 tapped, previous is 0 and current is 2, so row 0 loses the
                            // flag and row 2 gains it.
                            addressAdapter.getAddresses().get(previousDefaultPosition).setIsDefault(false);
                            addressAdapter.getAddresses().get(currentDefaultPosition).setIsDefault(true);
                            addressAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            } else {
                switch (method) {
                    case 1005:
                        // A failed save rolls current back, so in the example above current
                        // returns to 0 and the next tap compares against the real default.
                        currentDefaultPosition = previousDefaultPosition;
                        break;
                    // A failed list load is silent; other failures show a toast with the message
                    // looked up by result code.
                    case 1003:
                        break;
                    default:
                        TipManager.getInstance().showToast(activity, Constants.errorMessages.get(result.getCode()));
                        break;
                }
            }
            // Loading is dismissed after both success and failure, once the activity is still
            // attached.
            dismissLoadingDelayed();
        }
    }

    @Subscribe
    public void onEventMainThread(OperaAddressEvent event) {
        if (event != null) {
            RecieverAddress eventAddress = event.getRecieverAddress();
            OperaAddressEvent.OperaAddressAction action = event.getAction();
            // Removal relies on RecieverAddress equality. If the list becomes empty, or the
            // deleted entry was the caller's selected address, the deal detail screen is told its
            // address was removed.
            if (action == OperaAddressEvent.OperaAddressAction.DELETE_SHIPPING_ADDRESS && eventAddress != null) {
                if (addressAdapter != null) {
                    List<RecieverAddress> addresses = addressAdapter.getAddresses();
                    addresses.remove(eventAddress);
                    addressAdapter.notifyDataSetChanged();
                    if (addresses.size() == 0) {
                        EventBus.getDefault().post(new OperaAddressEvent(OperaAddressEvent.OperaAddressAction.DELETE_ADDRESS_LINKED_UPDATE_DEAL_DETAIL, null));
                    } else if ((0 != selectedAddressId && selectedAddressId == eventAddress.getDmId())) {
                        EventBus.getDefault().post(new OperaAddressEvent(OperaAddressEvent.OperaAddressAction.DELETE_ADDRESS_LINKED_UPDATE_DEAL_DETAIL, null));
                    }
                }
            } else if (action == OperaAddressEvent.OperaAddressAction.UPDATE_SHIPPING_ADDRESS && eventAddress != null) {
                if (addressAdapter != null) {
                    List<RecieverAddress> addresses = addressAdapter.getAddresses();
                    // The edited address replaces its equal entry in place. The caller is notified
                    // whenever it matches the selected id, even if the entry was not found in the
                    // list.
                    if (addresses.contains(eventAddress)) {
                        addresses.set(addresses.indexOf(eventAddress), eventAddress);
                        addressAdapter.notifyDataSetChanged();
                    }
                    if ((0 != selectedAddressId && selectedAddressId == eventAddress.getDmId())) {
                        EventBus.getDefault().post(new OperaAddressEvent(OperaAddressEvent.OperaAddressAction.UPDATE_DEAL_DETAIL_ADDRESS_EXIT, eventAddress));
                    }
                }
            } else if (action == OperaAddressEvent.OperaAddressAction.ADD_SHIPPING_ADDRESS) {
                // A newly added address is picked up by a full reload, whose reply goes through
                // onHttpResult like the one from onResume.
                HttpRequestManager.getInstance().getShippingAddressList(className, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarNavigation:
                // The navigation icon goes to nextFragment when one is set; otherwise the base
                // class handles the click.
                if (null != nextFragment) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(v);
                }
                break;
            case R.id.toolbarRightMenu:
                // The "新增" menu opens the editor with a null address, meaning a new one. The host
                // container is chosen from the from_page extra, so the order flow uses container
                // and other hosts use activityDealDetailContainer.
                FragmentEditShippingAddress nextFragment = FragmentEditShippingAddress.newInstance((RecieverAddress) null);
                setPreviousFragment(nextFragment);

                if (FragmentMakeOrder.class.getName().equals(getActivity().getIntent().getStringExtra("from_page"))) {
                    addFragment(R.id.container, nextFragment);
                } else {
                    addFragment(R.id.activityDealDetailContainer, nextFragment);
                }

                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the displayed addresses; getAddresses creates an empty list on first use, and
     * setAddresses swaps in the list from the server reply rather than copying it.
     */
    class AddressAdapter extends RecyclerView.Adapter {
        private List<RecieverAddress> addresses;

        public List<RecieverAddress> getAddresses() {
            if (addresses == null) {
                addresses = new ArrayList<>();
            }
            return addresses;
        }

        public void setAddresses(List<RecieverAddress> addresses) {
            this.addresses = addresses;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AddressViewHolder(LayoutInflater.from(getContext()).inflate(R.layout
                    .fragment_shipping_address_item, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Positions beyond the list are skipped, so a stale bind after the list shrinks does
            // nothing.
            if (position < addresses.size()) {
                AddressViewHolder viewHolder = (AddressViewHolder) holder;
                final RecieverAddress address = addresses.get(position);
                if (address != null) {
                    viewHolder.nameView.setText(address.getName());
                    viewHolder.phoneView.setText(address.getPhone());
                    viewHolder.detailView.setText(address.getAddress());
                    viewHolder.nextPageView.setVisibility(View.GONE);

                    viewHolder.defaultContainer.setVisibility(View.VISIBLE);
                    // The default row is highlighted and hides its checkbox; every other row gets
                    // a checkbox plus a click listener on both the checkbox and its container.
                    if (address.isDefault()) {
                        viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.default_address_color));
                        viewHolder.defaultCheckBox.setVisibility(View.GONE);
                        viewHolder.defaultTextView.setText("默认地址");
                    } else {
                        viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                        viewHolder.defaultCheckBox.setVisibility(View.VISIBLE);
                        // The checkbox is reset because holders are recycled, and it stays
                        // unchecked until a successful reply rebinds the row as default.
                        viewHolder.defaultCheckBox.setChecked(false);
                        viewHolder.defaultTextView.setText("设为默认");
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The listener captures the position at bind time. A save request
                                // for this address' id is sent only when that position differs
                                // from the current default, and its reply lands in onHttpResult.
                                previousDefaultPosition = currentDefaultPosition;
                                currentDefaultPosition = position;
                                if (currentDefaultPosition != previousDefaultPosition) {
                                    showLoading();
                                    HttpRequestManager.getInstance().saveReceiverAddress(className, address.getDmId(), -1,
                                            null, null, null, null,
                                            1, FragmentPersonShippingAddress.this);
                                }
                            }
                        };
                        viewHolder.defaultCheckBox.setOnClickListener(clickListener);
                        viewHolder.defaultContainer.setOnClickListener(clickListener);
                    }
                    viewHolder.editView.setVisibility(View.VISIBLE);
                    viewHolder.editView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FragmentEditShippingAddress nextFragment = FragmentEditShippingAddress.newInstance(address);
                            setPreviousFragment(nextFragment);

                            // Unlike the toolbar menu, the editor's container here is chosen by
                            // the activity's type rather than by the from_page extra.
                            if (getActivity() instanceof ActivityCompatBridge) {
                                addFragment(R.id.container, nextFragment);
                            } else {
                                addFragment(R.id.activityDealDetailContainer, nextFragment);
                            }
                        }
                    });
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opened from the order screen, the tapped address is returned as the
                            // activity result and the activity finishes. Otherwise, when
                            // operationType is 0, the address is posted to the deal detail screen
                            // and this fragment is popped and removed.
                            if (FragmentMakeOrder.class.getName().equals(getActivity().getIntent().getStringExtra("from_page"))) {
                                Intent intent = new Intent();
                                intent.putExtra(selectedAddressKey, address);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            } else {
                                if (operationType == 0) {
                                    EventBus.getDefault().post(new OperaAddressEvent(OperaAddressEvent.OperaAddressAction.UPDATE_DEAL_DETAIL_ADDRESS_EXIT, address));
                                    onBackPressed();
                                    removeFragmentWithoutAnim((Fragment) FragmentPersonShippingAddress.this);
                                }
                            }
                        }
                    });

                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 before any list is set, so the RecyclerView shows nothing instead of
            // failing on a null list.
            return addresses != null ? addresses.size() : 0;
        }
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView detailView;
        View nextPageView;
        ImageView editView;
        View defaultContainer;
        CheckBox defaultCheckBox;
        TextView defaultTextView;

        /**
         * Looks up each row view once per holder, so binding a recycled row only sets text,
         * visibility and listeners.
         */
        public AddressViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.shipping_address_name_view);
            phoneView = (TextView) itemView.findViewById(R.id.shipping_address_phone_view);
            detailView = (TextView) itemView.findViewById(R.id.shipping_address_detail_view);
            nextPageView = itemView.findViewById(R.id.nextPageView);
            editView = (ImageView) itemView.findViewById(R.id.editView);
            defaultContainer = itemView.findViewById(R.id.defaultAddressCheckBoxContainer);
            defaultCheckBox = (CheckBox) itemView.findViewById(R.id.defaultAddressCheckBox);
            defaultTextView = (TextView) itemView.findViewById(R.id.defaultAddressTextView);
        }
    }
}
