/*
 * Builds a lookup table from API path strings to a two-slot array of result kind and model class,
 * written into a map the caller supplies. registerRoutes makes one addRoute call per path, and
 * addRoute validates each entry before storing it with HashMap.put. Keys are compared as exact
 * strings, so a version prefix, a trailing segment or a leading slash makes otherwise similar
 * paths separate entries. Each registerRoutes call writes every entry again into whatever map it
 * receives, replacing entries with the same keys and leaving other keys untouched.
 */
package com.pridatra.app.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pridatra.app.crosslineshopping.bean.model.HtOrderView;
import com.pridatra.app.crosslineshopping.bean.model.OrderStatus;
import com.pridatra.app.model.ClientList;
import com.pridatra.app.model.CreditCard;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.OrderGoods;
import com.pridatra.app.model.RecieverAddress;
import com.pridatra.app.model.ResPaymentProtocolObj;
import com.pridatra.app.model.User;
import com.pridatra.app.model.haitao.RefundInfo;
import com.pridatra.app.model.request.ReqCancelFavoriteShopObj;
import com.pridatra.app.model.request.ReqFavoriteShopObj;
import com.pridatra.app.model.request.ReqGoodIdObj;
import com.pridatra.app.model.request.ReqUserComObj;
import com.pridatra.app.model.response.JijinRecodeBean;
import com.pridatra.app.model.response.ResCalcOrderCouponPriceObj;
import com.pridatra.app.model.response.ResCalcOrderSubsidyPriceObj;
import com.pridatra.app.model.response.ResCalcWdMonObj;
import com.pridatra.app.model.response.ResCommentInfoObj;
import com.pridatra.app.model.response.ResCompTypeObj;
import com.pridatra.app.model.response.ResGetFavorListObj;
import com.pridatra.app.model.response.ResGetIsDirectObj;
import com.pridatra.app.model.response.ResGetPayListObj;
import com.pridatra.app.model.response.ResGetStoreInfoObj;
import com.pridatra.app.model.response.ResGetTagCountObj;
import com.pridatra.app.model.response.ResGetWeekLevelObj;
import com.pridatra.app.model.response.ResHTMessageObj;
import com.pridatra.app.model.response.ResLikeGoodsListObj;
import com.pridatra.app.model.response.ResPayParamsObj;
import com.pridatra.app.model.response.ResPaymentLimitObj;
import com.pridatra.app.model.response.ResPersonAuthInfoObj;
import com.pridatra.app.model.response.ResRSAObj;
import com.pridatra.app.model.response.ResRememberBankObj;
import com.pridatra.app.model.response.ResSupportBankObj;
import com.pridatra.app.model.response.ResTagObj;
import com.pridatra.app.model.response.ResWalletBankCardObj;
import com.pridatra.app.phonecharge.ui.bean.MobileStoreBean;
import com.pridatra.app.supermaket.model.AddressBean;
import com.pridatra.app.supermaket.model.CczxidBean;
import com.pridatra.app.supermaket.model.CouponSMBean;
import com.pridatra.app.supermaket.model.HotSearchBean;
import com.pridatra.app.supermaket.model.OrderBean;
import com.pridatra.app.supermaket.model.OrderDetailBean;
import com.pridatra.app.supermaket.model.OrderStatusListBean;
import com.pridatra.app.supermaket.model.ProductBean;
import com.pridatra.app.supermaket.model.ProductDetailBean;

import java.io.Serializable;
import java.util.HashMap;

public class RouteRegistry {

    /**
     * Registers each API path with its result type (1 = object, 2 = list) and model class.
     */
    public static void registerRoutes(HashMap<String, Object[]> routes) {
        // Paths are registered exactly as given, without a base URL and without trimming or
        // normalizing.
        addRoute("v1.0/userwallet/getMyWalletAndBankCard",
                1, ResWalletBankCardObj.class, routes);
        addRoute("v1.0/userwallet/calcWithdrawals",
                1, ResCalcWdMonObj.class, routes);
        addRoute("v1.0/papay/getPayParameter",
                1, ResPayParamsObj.class, routes);
        addRoute("v1.0/config/getPayList",
                1, ResGetPayListObj.class, routes);
        addRoute("v1.0/wallet/validateUserShop",
                1, ResGetIsDirectObj.class, routes);
        addRoute("v1.0/user/getByViscode",
                1, User.class, routes);
        // HashMap.class passes addRoute's bound because HashMap implements Serializable; it names
        // a generic map rather than a dedicated model.
        addRoute("v1.1/user/getMyTeam",
                1, HashMap.class, routes);
        addRoute("v1.0/user/addVistUserCode",
                1, User.class, routes);
        addRoute("v1.0/user/getMyTeamTotal",
                1, ClientList.class, routes);
        // A null class is allowed, and the stored array then holds only the kind and null. The
        // v1.0 getUser entry near the end is a different key with its own class.
        addRoute("v1.1/user/getUser",
                1, null, routes);
        addRoute("v1.0/posPay/checkOrder",
                1, null, routes);
        addRoute("v1.0/userComplaints/subUserComplaints",
                1, null, routes);
        // Kind 2 is stored exactly like kind 1, because addRoute records only the integer and the
        // class; the distinction matters only to whatever reads the map.
        addRoute("v1.0/userComplaints/getUserComplaintsType",
                2, ResCompTypeObj.class, routes);
        addRoute("v1.0/approve/person/save",
                1, null, routes);
        addRoute("v1.0/wallet/userindingBankCard",
                1, CreditCard.class, routes);
        addRoute("v1.0/apppraisal/subAppraisal",
                1, ReqUserComObj.class, routes);
        addRoute("v1.0/apppraisal/getAppraisalLabel",
                2, ResTagObj.class, routes);
        addRoute("v1.0/store/getStoreInfo",
                1, ResGetStoreInfoObj.class, routes);
        addRoute("v1.1/user/saveFavoriteShops",
                1, ReqFavoriteShopObj.class, routes);
        addRoute("v1.1/user/deleteFavoriteShops",
                1, ReqCancelFavoriteShopObj.class, routes);
        addRoute("v1.1/user/favoriteShopsList",
                2, ResGetFavorListObj.class, routes);
        addRoute("v1.0/apppraisal/weekStartLevel",
                2, ResGetWeekLevelObj.class, routes);
        addRoute("v1.0/apppraisal/appriaseLabel",
                2, ResGetTagCountObj.class, routes);
        addRoute("v1.0/apppraisal/getAppraisalList",
                2, ResCommentInfoObj.class, routes);
        addRoute("v1.0/htOrder/getHtOrderList",
                2, HtOrderView.class, routes);
        // The trailing /1 is part of the key string, so a path with a different last segment is a
        // different map entry.
        addRoute("v1.0/user/getReceivingInfo/1",
                2, RecieverAddress.class, routes);
        addRoute("v1.0/htOrder/subOrder",
                1, HashMap.class, routes);
        addRoute("v1.0/htOrder/calculateHtOrderPrice",
                1, ResCalcOrderCouponPriceObj.class, routes);
        addRoute("v1.0/information/page",
                2, ResHTMessageObj.class, routes);
        addRoute("findShelvesTop5List",
                1, ResLikeGoodsListObj.class, routes);
        addRoute("v1.0/htOrder/getOrderApplyById",
                1, RefundInfo.class, routes);
        addRoute("v1.0/htOrder/getHtOrderInfo",
                1, HtOrderView.class, routes);
        addRoute("v1.0/good/queryFailure",
                2, ReqGoodIdObj.class, routes);
        addRoute("v1.0/htOrder/getOrderstatusList",
                2, OrderStatus.class, routes);
        addRoute("v1.0/approve/person/show",
                1, ResPersonAuthInfoObj.class, routes);
        // Both this and the htOrder price calculation above map to the same response class; a
        // class may back several keys, and only the key must be unique.
        addRoute("v1.0/order/newCalculateOrderPrice",
                1, ResCalcOrderCouponPriceObj.class, routes);
        addRoute("v1.0/order/newOrderDeductionPrice",
                1, ResCalcOrderSubsidyPriceObj.class, routes);
        addRoute("v1.0/htOrder/replenishmentOrder",
                1, ResCalcOrderSubsidyPriceObj.class, routes);
        addRoute("v1.0/wallet/payByWalletPaymentPlat",
                1, null, routes);
        addRoute("v1.0/htOrder/queryOrderGoodsByOrderId",
                2, OrderGoods.class, routes);
        addRoute("v1.0/onlinePay/toPayUI",
                1, ResRSAObj.class, routes);
        addRoute("v1.0/onlinePay/toPayNextUI",
                1, ResRSAObj.class, routes);
        addRoute("v1.0/onlinePay/getSupportBank",
                2, ResSupportBankObj.class, routes);
        addRoute("v1.0/onlinePay/getPayLimitByPayType",
                1, ResPaymentLimitObj.class, routes);
        addRoute("v1.0/onlinePay/getRememberBank",
                2, ResRememberBankObj.class, routes);
        // Several payment and card calls in this block register null, so their entries carry only
        // the kind.
        addRoute("v1.0/onlinePay/deleteCard",
                1, null, routes);
        addRoute("v1.0/onlinePay/pushOrderAndGetPhoneCode",
                1, null, routes);
        addRoute("v1.0/onlinePay/submitPay",
                1, null, routes);
        addRoute("v1.0/onlinePay/getPayAgreement",
                1, ResPaymentProtocolObj.class, routes);
        // From here many keys drop the version prefix and use module paths such as search,
        // supermarket and headOrder, stored verbatim like the rest.
        addRoute("search/supermarketGoodsHotList",
                2, HotSearchBean.class, routes);
        addRoute("search/supermarketGoodsSearch",
                2, ProductBean.class, routes);
        // The leading slash makes this a different key from the v1.0/user/getReceivingInfo/1 entry
        // above, with a different class. A lookup with the slash gets this entry and one without
        // it gets the other.
        addRoute("/v1.0/user/getReceivingInfo/1",
                2, AddressBean.class, routes);
        addRoute("search/getCczxInfo",
                1, CczxidBean.class, routes);
        addRoute("supermarket/goodsAPP/getGoodsDetail",
                1, ProductDetailBean.class, routes);
        addRoute("headOrder/order/getList",
                2, OrderBean.class, routes);
        addRoute("supermarket/goodsAPP/getGoodsSpecifications",
                1, ProductDetailBean.class, routes);
        addRoute("headOrder/order/getOrderInfo",
                1, OrderDetailBean.class, routes);
        addRoute("headOrder/order/calculationOrderPrice",
                1, CouponSMBean.class, routes);
        addRoute("headOrder/order/getOrderOperationList",
                2, OrderStatusListBean.class, routes);
        addRoute("v1.0/tlPay/pushOrder",
                1, null, routes);
        addRoute("v1.0/llPay/pushOrder",
                1, null, routes);
        addRoute("v1.0/userwallet/checkExistAthorizationCode",
                1, null, routes);
        addRoute("v1.0/bdPay/pushOrder",
                1, null, routes);
        addRoute("v1.0/wallet/payByPrivatePos",
                1, null, routes);
        // Kind 2 with a null class is accepted too, since addRoute checks only the path and the
        // kind.
        addRoute("v1.0/virtualGoods/loadGoodsList",
                2, null, routes);
        addRoute("v1.0/store/loadDirectStore",
                2, MobileStoreBean.class, routes);
        addRoute("v1.0/user/getUser",
                1, LoginUser.class, routes);
        // Any route added here must pass addRoute's checks. Otherwise registerRoutes throws midway
        // and leaves the map holding only the entries put before the failing one.
        addRoute("v1.0/userwallet/queryFundApplyPage",
                2, JijinRecodeBean.class, routes);
    }

    /**
     * Stores one route as an Object array whose slot 0 is the kind, boxed to Integer, and whose
     * slot 1 is the class or null, so code reading the map must cast each slot back.
     */
    private static void addRoute(@NonNull String url, int type, @Nullable Class<? extends Serializable> clazz,
                                 HashMap<String, Object[]> routes) {
        // TextUtils.isEmpty treats both null and the empty string as invalid, so neither can
        // become a key; the @NonNull annotation alone doesn't stop a null at run time.
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("url不能为空");
        }
        // Any kind other than 1 or 2 throws before the map is touched; a 3, for example, aborts
        // registration at that call.
        if (1 != type && 2 != type) {
            throw new RuntimeException("type取值只能为: #TYPE_OBJECT 或 #TYPE_LIST");
        }
        // put replaces any entry already under this exact key, so registering a path again changes
        // its kind and class instead of adding a second entry.
        routes.put(url, new Object[]{type, clazz});
    }
}
