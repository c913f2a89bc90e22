/*
 * Serializable event whose action and address are fixed by the constructor; there are no setters,
 * so a receiver cannot change what a sender posted.
 */
package com.pridatra.app.model.eventbus;

import com.pridatra.app.model.RecieverAddress;

import java.io.Serializable;

/**
 * 收货地址的增删改事件, 带上操作的地址 (可为 null)
 */
public class OperaAddressEvent implements Serializable {

    /**
     * Five actions: three plain address edits and two tied to the order detail's selected address.
     */
    public enum OperaAddressAction {
        ADD_SHIPPING_ADDRESS,
        UPDATE_SHIPPING_ADDRESS,
        DELETE_SHIPPING_ADDRESS,
        /** 删除了订单详情中选中的地址 */
        DELETE_ADDRESS_LINKED_UPDATE_DEAL_DETAIL,
        /** 为订单详情选定地址后退出 */
        UPDATE_DEAL_DETAIL_ADDRESS_EXIT
    }

    /**
     * Not null-checked; a receiver that switches on a null action gets a NullPointerException.
     */
    private OperaAddressAction action;
    private RecieverAddress recieverAddress;

    public OperaAddressEvent(OperaAddressAction action, RecieverAddress recieverAddress) {
        this.action = action;
        this.recieverAddress = recieverAddress;
    }

    public OperaAddressAction getAction() {
        return action;
    }

    public RecieverAddress getRecieverAddress() {
        return recieverAddress;
    }
}
