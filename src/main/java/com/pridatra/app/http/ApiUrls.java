/*
 * Holds the relative route strings for the app's API calls as string constants, grouped loosely by
 * feature: appraisal, shop favourites, orders, wallet, online payment, user and supermarket goods.
 * Each value is a path without a host. ResponseParser looks up how to convert a response by the
 * request URL with its query string cut off, so the exact text of each constant matters, including
 * any leading slash, trailing slash or built-in query.
 */
package com.pridatra.app.http;

public class ApiUrls {  // 路由清单

    /**
     * Most routes start with a version segment such as v1.0 or v1.1, and the same action can exist
     * under both, e.g. USER_GET (v1.0) and USER_V11 (v1.1).
     */
    public static final String APPRAISAL_LIST = "v1.0/apppraisal/getAppraisalList";
    public static final String STORE_INFO = "v1.0/store/getStoreInfo";

    /**
     * 关注商家
     */
    public static final String SAVE_FAVORITE_SHOPS = "v1.1/user/saveFavoriteShops";
    public static final String DELETE_FAVORITE_SHOPS = "v1.1/user/deleteFavoriteShops";
    public static final String FAVORITE_SHOPS_LIST = "v1.1/user/favoriteShopsList";

    public static final String APPROVE_PERSON_SHOW = "v1.0/approve/person/show";

    /**
     * 订单相关接口
     */
    public static final String HT_SUB_ORDER = "v1.0/htOrder/subOrder";
    /**
     * HT_ORDER_* routes live under v1.0/htOrder, while the HEAD_ORDER_* constants further down use
     * the unversioned headOrder/order prefix; the two sets are separate routes even where names
     * match, e.g. HT_ORDER_REPLENISHMENT versus HEAD_ORDER_REPLENISHMENT.
     */
    public static final String HT_ORDER_LIST = "v1.0/htOrder/getHtOrderList";
    public static final String HT_ORDER_INFO = "v1.0/htOrder/getHtOrderInfo";
    public static final String HT_ORDER_CANCEL	= "v1.0/htOrder/cancelHtOrder";
    public static final String HT_ORDER_CONFIRM_RECEIPT = "v1.0/htOrder/userConfirmReceipt";
    public static final String HT_ORDER_APPLY_REFUND = "v1.0/htOrder/applyRefund";
    /**
     * The trailing /1 is part of the constant, so this route always carries that fixed last
     * segment; RECEIVING_INFO_PATH further down holds the same path with a leading slash.
     */
    public static final String RECEIVING_INFO = "v1.0/user/getReceivingInfo/1";
    public static final String HT_ORDER_CALCULATE_PRICE = "v1.0/htOrder/calculateHtOrderPrice";

    public static final String INFORMATION_PAGE = "v1.0/information/page";
    /**
     * This route and the two page constants after it have no version segment; INDEX_PAGE and
     * DETAIL_PAGE name HTML pages rather than API actions.
     */
    public static final String SHELVES_TOP5_LIST = "findShelvesTop5List";
    public static final String INDEX_PAGE = "index.html";
    public static final String DETAIL_PAGE = "detail.html";

    /**
     * 通过订单id查询申请
     */
    public static final String HT_ORDER_APPLY_BY_ID = "v1.0/htOrder/getOrderApplyById";
    public static final String HT_ORDER_CUSTOMER_DELIVERY = "v1.0/htOrder/customerDelivery";

    public static final String ORDER_INPUT = "v1.0/order/input";

    public static final String GOOD_QUERY_FAILURE = "v1.0/good/queryFailure";

    /**
     * 查询状态流水
     */
    public static final String HT_ORDER_STATUS_LIST = "v1.0/htOrder/getOrderstatusList";

    /**
     * 新订单计算金额
     */
    public static final String ORDER_NEW_CALCULATE_PRICE = "v1.0/order/newCalculateOrderPrice";
    public static final String ORDER_NEW_DEDUCTION_PRICE = "v1.0/order/newOrderDeductionPrice";
    public static final String HT_ORDER_REPLENISHMENT = "v1.0/htOrder/replenishmentOrder";
    public static final String WALLET_MY_BANK_CARD = "v1.0/userwallet/getMyWalletAndBankCard";

    /**
     * 在线支付接口
     */
    public static final String ONLINE_PAY_UI = "v1.0/onlinePay/toPayUI";
    public static final String ONLINE_PAY_NEXT_UI = "v1.0/onlinePay/toPayNextUI";
    public static final String ONLINE_PAY_SUPPORT_BANK = "v1.0/onlinePay/getSupportBank";
    public static final String ONLINE_PAY_LIMIT = "v1.0/onlinePay/getPayLimitByPayType";
    public static final String ONLINE_PAY_REMEMBER_BANK = "v1.0/onlinePay/getRememberBank";
    public static final String ONLINE_PAY_DELETE_CARD = "v1.0/onlinePay/deleteCard";

    public static final String ONLINE_PAY_PHONE_CODE = "v1.0/onlinePay/pushOrderAndGetPhoneCode";
    public static final String ONLINE_PAY_SUBMIT = "v1.0/onlinePay/submitPay";
    public static final String ONLINE_PAY_AGREEMENT = "v1.0/onlinePay/getPayAgreement";

    /**
     * TL_PAY_PUSH_ORDER, LL_PAY_PUSH_ORDER and BD_PAY_PUSH_ORDER differ only in their second
     * segment, each a separate pushOrder route.
     */
    public static final String TL_PAY_PUSH_ORDER = "v1.0/tlPay/pushOrder";

    public static final String LL_PAY_PUSH_ORDER = "v1.0/llPay/pushOrder";

    public static final String WALLET_CHECK_AUTH_CODE = "v1.0/userwallet/checkExistAthorizationCode";

    public static final String BD_PAY_PUSH_ORDER = "v1.0/bdPay/pushOrder";

    /**
     * 私有钱包支付
     */
    public static final String WALLET_PAY_PRIVATE_POS = "v1.0/wallet/payByPrivatePos";

    public static final String VIRTUAL_GOODS_LIST = "v1.0/virtualGoods/loadGoodsList";
    public static final String STORE_LOAD_DIRECT = "v1.0/store/loadDirectStore";
    /**
     * VIRTUAL_ORDER_PRO and ORDER_SUB begin with a slash, unlike most v1.0 routes; any lookup
     * keyed on the full string, as ResponseParser's is, treats the slashed and unslashed spellings
     * of one path as different keys.
     */
    public static final String VIRTUAL_ORDER_PRO = "/v1.0/virtualGoodsOrder/proVirtualOrder";
    public static final String ORDER_SUB= "/v1.0/order/subOrder";
    public static final String WALLET_PAY_PAYMENT_PLAT= "v1.0/wallet/payByWalletPaymentPlat";
    public static final String USER_GET = "v1.0/user/getUser";
    /**
     * Wallet routes are split between the v1.0/userwallet and v1.0/wallet prefixes; the constant's
     * value, not its WALLET_ name, decides which one is hit.
     */
    public static final String WALLET_FUND_APPLY_PAGE = "v1.0/userwallet/queryFundApplyPage";
    public static final String WALLET_FUND_APPLY_SUBMIT = "v1.0/userwallet/submitFundApply";
    public static final String WALLET_FUND_APPLY_CANCEL = "v1.0/userwallet/cancelFundApply";
    /**
     * Has the same value as WALLET_PAY_PAYMENT_PLAT, so both name one route and one ResponseParser
     * key; changing one without the other splits them.
     */
    public static final String WALLET_PAY_PAYMENT_PLAT_ALT = "v1.0/wallet/payByWalletPaymentPlat";
    public static final String HT_ORDER_GOODS_BY_ID = "v1.0/htOrder/queryOrderGoodsByOrderId";

    public static final String SUPERMARKET_GOODS_HOT_LIST = "search/supermarketGoodsHotList";
    public static final String SUPERMARKET_GOODS_SEARCH = "search/supermarketGoodsSearch";

    public static final String EMPTY_PATH = "";
    /**
     * 收货地址路由集合
     */
    public static final String RECEIVING_INFO_PATH = "/v1.0/user/getReceivingInfo/1";
    /**
     * This group, together with RECEIVING_INFO_PATH above, uses a leading slash;
     * RECEIVING_INFO_ADD_OR_UPDATE_V1 further down is the same path without it.
     */
    public static final String RECEIVING_INFO_REMOVE = "/v1.0/user/removeReceivingInfo";
    public static final String RECEIVING_INFO_ADD_OR_UPDATE = "/v1.0/user/addOrUpdateReceivingInfo";

    /**
     * Same path as APPROVE_PERSON_SHOW but with a leading slash, so the two strings are not equal.
     */
    public static final String APPROVE_PERSON_SHOW_PATH = "/v1.0/approve/person/show";

    /**
     * 订单操作列表
     */
    public static final String HEAD_ORDER_OPERATION_LIST = "headOrder/order/getOrderOperationList";

    /**
     * Routes under search/, supermarket/goodsAPP/ and headOrder/order/ carry no version segment;
     * HEAD_ORDER_RETURN and HEAD_ORDER_RETURN_ALT below share one value.
     */
    public static final String CCZX_INFO = "search/getCczxInfo";

    /**
     * 商品详情路由
     */
    public static final String GOODS_DETAIL = "supermarket/goodsAPP/getGoodsDetail";

    /**
     * 获取商品规格
     */
    public static final String GOODS_SPECIFICATIONS = "supermarket/goodsAPP/getGoodsSpecifications";

    /**
     * 订单列表
     */
    public static final String HEAD_ORDER_LIST = "headOrder/order/getList";

    /**
     * 创建订单
     */
    public static final String HEAD_ORDER_CREATE = "headOrder/order/createOrder";

    /**
     * 取消订单
     */
    public static final String HEAD_ORDER_CANCEL = "headOrder/order/cancelOrder";

    /**
     * 添加或修改收货地址
     */
    public static final String RECEIVING_INFO_ADD_OR_UPDATE_V1 = "v1.0/user/addOrUpdateReceivingInfo";

    /**
     * 商品状态路由
     */
    public static final String GOODS_STATUS = "supermarket/goodsAPP/getGoodsStatus";

    /**
     * 猜你喜欢商品列表
     */
    public static final String GOODS_ENJOY_LIST = "supermarket/goodsAPP/getEnjoyGoodsList";

    /**
     * 获取订单详情
     */
    public static final String HEAD_ORDER_INFO = "headOrder/order/getOrderInfo";

    /**
     * 确认订单收货
     */
    public static final String HEAD_ORDER_CONFIRM = "headOrder/order/confirmOrder";

    /**
     * 退货退款
     */
    public static final String HEAD_ORDER_RETURN = "headOrder/order/returnOrder";

    /**
     * 计算订单价格
     */
    public static final String HEAD_ORDER_CALCULATE_PRICE = "headOrder/order/calculationOrderPrice";

    /**
     * 补款
     */
    public static final String HEAD_ORDER_REPLENISHMENT = "headOrder/order/replenishmentOrder";

    /**
     * 退货退款
     */
    public static final String HEAD_ORDER_RETURN_ALT = "headOrder/order/returnOrder";

    /**
     * 提取金额计算
     */
    public static final String WALLET_CALC_WITHDRAWALS = "v1.0/userwallet/calcWithdrawals";

    /**
     * 查询用户是否设置支付密码
     */
    public static final String WALLET_CHECK_PAY_PWD = "v1.0/userwallet/checkExistPayPwd";

    /**
     * 创建提现申请
     */
    public static final String WALLET_CREATE_EXTRACT_APPLY = "v1.0/userwallet/createExtractApply";

    /**
     * 验证码校验
     */
    public static final String WALLET_VERIFICATION_CODE = "v1.0/userwallet/verificationCode";

    /**
     * 退出登录
     */
    public static final String AUTH_LOGOUT = "v1.0/auth/logout";

    /**
     * 支付公共参数路由
     */
    public static final String PAPAY_PAY_PARAMETER = "v1.0/papay/getPayParameter";

    /**
     * 支付公共路由
     */
    public static final String SWIFTPASS_PUSH_ORDER = "v1.0/swiftpass/pushOrder/";
    /**
     * Ends with '/', as does SWIFTPASS_PUSH_ORDER; any segment a caller appends stays in the key
     * ResponseParser looks up, because that parser only cuts text after '?'.
     */
    public static final String SWIFTPASS_QRCODE_PAY_STATUS = "v1.0/swiftpass/qrcode/paystatus/";

    /**
     * 支付公共路由
     */
    public static final String ALLPAY_TO_PAY = "v1.0/allpay/toPay";

    /**
     * 获取支持支付通道列表
     */
    public static final String PAY_LIST_CONFIG = "v1.0/config/getPayList?userType=1&appType=1";

    /**
     * PAY_LIST_CONFIG above already contains its query string; ResponseParser splits on '?' first,
     * so a request to v1.0/config/getPayList?userType=1&appType=1 is looked up as
     * v1.0/config/getPayList.
     */
    public static final String WALLET_VALIDATE_USER_SHOP = "v1.0/wallet/validateUserShop";
    public static final String USER_BY_VISCODE = "v1.0/user/getByViscode";
    public static final String USER_MY_TEAM_TOTAL = "v1.0/user/getMyTeamTotal";
    public static final String USER_MY_TEAM = "v1.1/user/getMyTeam";
    public static final String USER_ADD_VISIT_CODE = "v1.0/user/addVistUserCode";
    /**
     * ResponseParser collapses any URL containing USER_GET to USER_GET before lookup; this v1.1
     * path does not contain the v1.0 string, so it is looked up under its own key.
     */
    public static final String USER_V11 = "v1.1/user/getUser";
    public static final String POS_PAY_CHECK_ORDER = "v1.0/posPay/checkOrder";
    public static final String USER_COMPLAINTS_SUBMIT = "v1.0/userComplaints/subUserComplaints";
    public static final String USER_COMPLAINTS_TYPE = "v1.0/userComplaints/getUserComplaintsType";
    public static final String APPROVE_PERSON_SAVE = "v1.0/approve/person/save";
    public static final String WALLET_BIND_BANK_CARD = "v1.0/wallet/userindingBankCard";

    /**
     * 评价
     */
    public static final String APPRAISAL_SUBMIT = "v1.0/apppraisal/subAppraisal";
    /**
     * These appraisal routes share the v1.0/apppraisal prefix with APPRAISAL_LIST near the top;
     * label, appraise-label and week-start-level are separate actions under it.
     */
    public static final String APPRAISAL_LABEL = "v1.0/apppraisal/getAppraisalLabel";
    public static final String APPRAISAL_APPRAISE_LABEL = "v1.0/apppraisal/appriaseLabel";
    public static final String APPRAISAL_WEEK_START_LEVEL = "v1.0/apppraisal/weekStartLevel";

}
