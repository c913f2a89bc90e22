/*
 * Holds the app's shared constants: screen identifiers, user roles, codes for payments, orders and
 * results, file extensions, a group of payment-gateway values, and a map from server result codes
 * to Chinese user-facing messages that a static initializer fills when the class is first
 * initialized. Most fields are public static final primitives or Strings, which javac inlines into
 * the classes that read them, so changing one of those values means recompiling its readers. A few
 * fields are plain public statics (current coupon and count, app key and secret, image base URLs,
 * ENV_TYPE, isDebugBuild) and act as process-wide state that any caller can reassign at any time.
 */
package com.pridatra.app.constant;

import com.pridatra.app.model.Coupon;

import java.util.HashMap;
import java.util.Map;

/**
 * Declared final so it cannot be subclassed; every member is static or nested, so callers reach
 * them as Constants.X without creating an instance.
 */
public final class Constants {
    /**
     * values() returns these in declared order and ordinal() follows that order, so inserting a
     * new identifier in the middle shifts the ordinal of every later one.
     */
    public enum FRAGMENT_IDS {
        MAIN_SEARCH, MAIN_CATEGORY_LIST, MAIN_MESSAGE,
        PERSON_ACCOUNT_DETAIL, SELLER_ACCOUNT_DETAIL,
        SELLER_GOOD_LIST,
        PERSON_DEAL_DETAIL, PERSON_SHIPPING_ADDRESS,
        EDIT_SHIPPING_ADRESS, PAYMENT_MODE,
        PERSON_ORDER_LIST, PERSON_ORDER_DETAIL,
        FRIENDS_DYNAMIC, FRIENDS_DYNAMIC_NEW, NEW_ACRIVITY, ALL_FREE,
        ACRIVITY_DETAIL, ACRIVITY_DETAIL2, CIRCLE_CATEGORY, CIRCLE, JOIN_CIRCLE, SEARCH_CIRCLE,
        CIRCLE_CREATE, POST_PIC_AND_TEXT_DYNAMIC, POST_TEXT_DYNAMIC,
        NEARBY_PERSON,
        MY_ACCOUNT_INFO, SELLER_ACCOUNT_INFO,
        PURSE, PURSE_OLD, CONSUMPTION_DETAIL,
        MY_TEAM, ORDER, PHOTO_ALBUM, ADDRESS,
        SELLER_TAKEOUT_ORDER, MY_COUPON,
        FREE_TICKETS, SELLER_TOOLS,
        SETTING, MY_FAVORITE, CREATE_FREE_TICKETS,
        COUPON_PACKAGE, VERIFY_COUPON,
        AUTH, PERSONAL_AUTH, PERSON_AUTH_RESULT,
        SELLER_AUTH, SELLER_AUTH_RESULT,
        WORK_AUTH,
        COUPON_DETAIL, COUPON_DETAIL_ONE, COUPON_DETAIL_TWO,
        BAIDU_MAP_VIEW,
        PROVINCES, CITIES, DISTINCTS,
        FREE_TICKET_DETAIL,
        GET_COUPON_DETAIL,
        SHOW_IMAGES,
        UPDATE_HEAD_IMAGE, UPDATE_USER_NICK_NAME,
        UPDATE_SELLER_NICK_NAME,
        UPDATE_USER_ACCOUNT, UPDATE_SELLER_ACCOUNT,
        UPDATE_REGION,
        UPDATE_USER_SIGNATURE, UPDATE_SELLER_SIGNATURE,
        MY_QR, UPDATE_USER_INFO,
        DEVICE_CHOOSE_DEVICE,
        CONTACT, ADD_FRIENDS,
        SEARCH_FRIENDS, ADD_CONTACTS_FRIENDS,
        ADD_QR_FRIEDNS, ADD_QQ_FRIENDS,
        ADD_WEINXIN_FRIENDS, CONTACTS_SEARCH,
        LOGIN_REGISTER_CHOOSE, REGISTER, LOGIN, REGISTER2,
        REGISTER3BUSINESS, REGISTER3PERSON, GET_AUTHCODE,
        INDUSTRY_CATERGORY, INDUSTRY_NEXT_CATERGORY,
        MY_INVITATION, MY_SHOP_MANAGE, MY_SHOP,
        MY_DYNAMIC, MY_DETAIL
    }
    /**
     * Enum ordinals start at 0, so IMAGE.ordinal() is 0 and VIDEO.ordinal() is 1.
     */
    public enum FileType {
        IMAGE, VIDEO, AUDIO, TEXT
    }
    /**
     * A compile-time constant, so callers that read it hold the value 2 in their own compiled
     * code.
     */
    public static final int PAGE_SIZE = 2;
    /**
     * Shared mutable state with no synchronization: it stays null until some caller assigns it,
     * and any caller may replace it along with currentCouponCount.
     */
    public static Coupon currentCoupon;
    public static int currentCouponCount;
    /**
     * Kept as one String constant; any key parsing happens in the code that reads it.
     */
    public static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCveTZ7eupSdnxNBtHAEYLvqSxCK6ys7j6210wXIfv1Dk/Z3WKwue0rg+AoknXTk3dzeNtX5rjeq43Cn101tzD/RIwXKpJKZ5GRh3Nm7Xc0ahdl03gQtd2vxx57Pb2bB/6VQQoPYIM0NLxs39bywjYDeRbzjgNIzggMNosx4FE3RwIDAQAB";
    /**
     * 110001 and 110002 lie far above the highest errorMessages key (156), so errorMessages.get
     * with either code returns null.
     */
    public static final int PAY_PENDING_CODE = 110001;
    public static final int PAY_SUCCESS_CODE = 110002;
    public static final int COUPON_ACTIVITY_ID = 100027;
    public static final int SHARE_ACTIVITY_ID = 100038;
    public static final int NEARBY_RANGE_METERS = 80000;
    public static final int CATEGORY_ID = 82034;
    /**
     * Only the values 2 and 3 are defined here; no role constant is declared for 0 or 1.
     */
    public static final int ROLE_SELLER = 2;
    public static final int ROLE_PERSON = 3;
    public static final int LOGIN_TYPE_PHONE = 1;
    public static final int LOGIN_TYPE_NONE = 0;
    /**
     * These ints start at 1 while FileType ordinals start at 0 (IMAGE is 0 and 1 here), so an
     * ordinal cannot stand in for these codes.
     */
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_VIDEO = 2;

    /**
     * Not final, so this field and appSecret can be reassigned at runtime, and readers see
     * whatever value was stored last.
     */
    public static String appKey = "YOUR_APP_KEY";
    public static String appSecret = "YOUR_APP_SECRET";
    //测试环境
    public static String testImageBaseUrl ="http://test-images.example";
    //正式
    public static String imageBaseUrl ="http://images.example";
    /**
     * Two states with 0 as off and 1 as on.
     */
    public static class ToggleState {
        public static final int FLAG_OFF = 0;
        public static final int FLAG_ON = 1;
    }
    /**
     * These match GenderType for 0, 1 and 2, so a value taken from either set means the same
     * thing; only GenderType defines 3.
     */
    public static final int SEX_UNKNOWN = 0;
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    /**
     * Each name carries its own value, for example RESULT_24 is 24. Many of these values are also
     * keys of errorMessages, so get(RESULT_24) returns the text stored under 24, while RESULT_OK
     * (0) is not a key and get returns null.
     */
    public static class ResultCodes {
        public static final int RESULT_OK = 0;
        public static final int RESULT_ONE = 1;
        public static final int RESULT_TWO = 2;
        public static final int RESULT_NEG_ONE = -1;
        public static final int RESULT_30 = 30;
        public static final int RESULT_24 = 24;
        public static final int RESULT_NEG_TWO = -2;
        public static final int RESULT_NEG_THREE = -3;
        public static final int RESULT_29 = 29;
        public static final int RESULT_25 = 25;
        public static final int RESULT_8 = 8;
        public static final int RESULT_35 = 35;
        public static final int RESULT_36 = 36;
        public static final int RESULT_21 = 21;
        public static final int RESULT_23 = 23;
        public static final int RESULT_20 = 20;
        public static final int RESULT_22 = 22;
        public static final int RESULT_60 = 60;
        public static final int RESULT_61 = 61;
        public static final int RESULT_62 = 62;
    }

    /**
     * Eight consecutive codes, 0 through 7, with the value equal to the suffix.
     */
    public static class MessageType {
        public static final int TYPE_0 = 0;
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int TYPE_6 = 6;
        public static final int TYPE_7 = 7;
    }



    /**
     * Two distinct integer codes whose values differ by one, with B lower than A.
     */
    public static class ServiceCodes {
        public static final int SERVICE_CODE_A = 100083;
        public static final int SERVICE_CODE_B = 100082;
    }
    /**
     * ORDER_ASC is 0, ORDER_DESC is 1 and ORDER_DEFAULT is 2, so a sort-order flag holds one of
     * these three values.
     */
    public static class SortOrder {
        public static final int ORDER_ASC = 0;
        public static final int ORDER_DESC = 1;
        public static final int ORDER_DEFAULT = 2;
    }
    public static class GenderType {
        public static final int GENDER_UNKNOWN = 0;
        public static final int GENDER_MALE = 1;
        public static final int GENDER_FEMALE = 2;
        public static final int GENDER_OTHER = 3;
    }
    /**
     * Four order states numbered 0 to 3 in the order they are declared.
     */
    public static class OrderStatus2 {
        public static final int ORDER_CREATED = 0;
        public static final int ORDER_PAID = 1;
        public static final int ORDER_SHIPPED = 2;
        public static final int ORDER_CLOSED = 3;
    }
    /**
     * An inner, not static, class, but its fields are compile-time constants, so
     * Constants.SpecialErrorCodes.COUPON_ERROR_BASE can be read without any outer instance. Its
     * values 101 and 102 are also errorMessages keys, so a lookup returns the texts stored under
     * those keys.
     */
    public class SpecialErrorCodes {
        public static final int COUPON_ERROR_BASE = 101;
        public static final int COUPON_ERROR_NEXT = 102;
    }
    /**
     * The three int results (0, 1, 2) run parallel to the SUCCESS, PROCESSING and FAILURE status
     * strings below; the REFUND status has no int counterpart.
     */
    public static class YintongPay {
        public static final int PAY_RESULT_SUCCESS = 0;
        public static final int PAY_RESULT_PROCESSING = 1;
        public static final int PAY_RESULT_FAILURE = 2;

        /**银通支付网关地址**/
        public static final String YINTONG_GATEWAY_URL = "http://yintong.com.cn/secure_server/x.htm";
        /**银通安装包名**/
        public static final String YINTONG_PACKAGE_NAME = "com.yintong.secure";
        /**银通安装包文件名**/
        public static final String YINTONG_APK_NAME = "SecurePay.apk";

        /**
         * Kept as a String so the leading zeros survive; compare it with equals, since parsing
         * "0000" as an int gives 0 and drops the format.
         */
        public static final String YINTONG_CODE_OK = "0000";
        public static final String YINTONG_VERSION = "2008";
        public static final String YINTONG_STATUS_SUCCESS = "SUCCESS";
        public static final String YINTONG_STATUS_PROCESSING = "PROCESSING";
        public static final String YINTONG_STATUS_FAILURE = "FAILURE";
        public static final String YINTONG_STATUS_REFUND = "REFUND";
        public static final String YINTONG_NOTIFY_URL = "http://test.yintong.com.cn:80/apidemo/API_DEMO/notifyUrl.htm";

    }
    /**
     * Created before the static block at the end of the class runs, because static initializers
     * run in textual order; a lookup for any key the block does not put returns null.
     */
    public static final Map<Integer, String> errorMessages = new HashMap<Integer, String>();
    /**
     * A cast of the same reference, not a copy: both names point to one HashMap, so a put through
     * either name is seen through the other. The cast succeeds only because errorMessages is built
     * as a HashMap.
     */
    public static final HashMap<Integer, String> errorMessageCopy = (HashMap<Integer, String>) errorMessages;
    public static final String DEFAULT_IMAGE_TAG = "0xd733480";
    /**
     * Each extension keeps its leading dot, so it is appended straight to a base name: "abc" +
     * IMAGE_EXT_JPEG gives "abc.jpeg".
     */
    public static final String IMAGE_EXT_JPEG = ".jpeg";
    public static final String IMAGE_EXT_GIF = ".gif";
    public static final String VIDEO_EXT_MP4 = ".mp4";
    public static final String AUDIO_EXT_AMR = ".amr";
    public static final String TEXT_EXT_TXT = ".txt";
    /**
     * These equal ResultCodes.RESULT_NEG_THREE and RESULT_NEG_TWO, and errorMessages.get(-3) and
     * get(-2) return the texts stored under those keys.
     */
    public static final int ERROR_INVALID_PARAM = -3;
    public static final int ERROR_NETWORK = -2;
    /**
     * Not final, so it can be changed at runtime, and code reading it gets the current value
     * rather than an inlined one.
     */
    public static int ENV_TYPE = 2;
    /**
     * No state is declared for the value 2; the values go 0, 1, then 3.
     */
    public static final int STATE_DEFAULT =  0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 3;

    /**
     * The two final flags are compile-time constants, so javac can drop code guarded by them and
     * changing them needs recompiling; isDebugBuild is not final and can be switched at runtime.
     */
    public static final boolean DEBUG_LOG_ENABLED = false;
    public static boolean isDebugBuild = false;
    public static final boolean DEBUG_NET_ENABLED = false;

    static {

        // Each key is put once in this block, from -5 up to 156. For example get(11) returns the
        // expired-credential text, while get(0), get(64) or get(200) return null because those
        // keys are never put.
        errorMessages.put(-5, "连接不到服务器");
        errorMessages.put(-4, "请求结果解析错误");
        errorMessages.put(-3, "网络连接超时");
        errorMessages.put(-2, "未检测到网络连接");
        errorMessages.put(-1, "请求错误");
        errorMessages.put(1, "用户未登录");
        errorMessages.put(2, "服务器繁忙，请稍后再试");
        errorMessages.put(3, "请求参数错误");
        errorMessages.put(4, "手机号码格式错误");
        errorMessages.put(5, "手机号码已被注册");
        errorMessages.put(6, "验证码获取失败");
        errorMessages.put(7, "用户验证码不正确");
        errorMessages.put(8, "请求头当中没有token");
        errorMessages.put(9, "用户密码格式错误");
        errorMessages.put(10, "用户注册失败");
        errorMessages.put(11, "登录凭证过期请重新登录");
        errorMessages.put(12, "用户登录失败");
        errorMessages.put(13, "日期格式不对");
        errorMessages.put(14, "优惠券已经领取完毕");
        errorMessages.put(15, "优惠券没有赠送给你");
        errorMessages.put(16, "优惠券重复领取");
        errorMessages.put(17, "不是商家粉丝，不能在此领取");
        errorMessages.put(18, "活动未开始");
        errorMessages.put(19, "活动已结束");
        errorMessages.put(20, "活动无效");
        errorMessages.put(21, "优惠券无效");
        errorMessages.put(22, "用户无此优惠券");
        errorMessages.put(23, "优惠券已经过期");
        errorMessages.put(24, "优惠券已经使用过了");
        errorMessages.put(25, "用户没有发起使用优惠券的请求");
        errorMessages.put(26, "不是优惠券发行商");
        errorMessages.put(27, "不是认证的商家不能创建活动");
        errorMessages.put(28, "获取职业认证信息失败 或者 改用户从没有上传过认证信息");
        errorMessages.put(29, "获取商家认证信息失败，可能该商家还没有上传用户信息");
        errorMessages.put(30, "更新商家认证信息失败");
        errorMessages.put(31, "没有发布权限");
        errorMessages.put(32, "发布动态失败");
        errorMessages.put(33, "密码不正确或用户不存在");
        errorMessages.put(34, "评论内容过长");
        errorMessages.put(35, "动态内容不存在或者已经删除");
        errorMessages.put(36, "回复评论人信息不存在");
        errorMessages.put(37, "用户已经被封号");
        errorMessages.put(38, "转载来源不存在");
        errorMessages.put(39, "转载失败");
        errorMessages.put(40, "行业id为空");
        errorMessages.put(41, "通讯录参数为空");
        errorMessages.put(42, "上传通讯录异常");
        errorMessages.put(43, "上传通讯录处理失败");
        errorMessages.put(44, "用户退出失败");
        errorMessages.put(45, "用户关注朋友失败");
        errorMessages.put(46, "获取好友失败");
        errorMessages.put(47, "行业id错误");
        errorMessages.put(48, "用户注册成功登录失败");
        errorMessages.put(49, "不是商家账户类型");
        errorMessages.put(50, "不是个人账户类型");
        errorMessages.put(51, "通讯录参数为空");
        errorMessages.put(52, "更新头像昵称失败");
        errorMessages.put(53, "用户关注朋友失败");
        errorMessages.put(54, "该用户已经关注过了");
        errorMessages.put(55, "该用户不是你关注的不能取消");
        errorMessages.put(56, "账户为null,或者账户类型错误要查找粉丝账户类型必须为商家");
        errorMessages.put(57, "获取好友粉丝列表失败");
        errorMessages.put(58, "身份证格式错误");
        errorMessages.put(59, "提交商业认证失败");
        errorMessages.put(60, "更新商业认证失败");
        errorMessages.put(61, "提交职业认证失败");
        errorMessages.put(62, "更新职业认证失败");
        errorMessages.put(63, "权限不足");
        // Keys 64 through 70 are skipped, so codes in that range have no message.
        errorMessages.put(71, "处理个人认证失败");
        // The text repeats the one under 47; texts also repeat under 41 and 51, 45 and 53, 63 and
        // 93, and 110 and 117, so a message cannot be mapped back to one code.
        errorMessages.put(72, "行业id错误");
        errorMessages.put(73, "行业查询错误");
        errorMessages.put(74, "账户类型不匹配");
        errorMessages.put(75, "优惠券文本说明有特殊字符");
        errorMessages.put(76, "不是正整数");
        errorMessages.put(77, "现金优惠券创建失败");
        errorMessages.put(78, "霸王优惠券创建失败");
        errorMessages.put(79, "霸王优惠券说明获取失败");
        errorMessages.put(80, "行政区信息为空");
        errorMessages.put(81, "行政区id可能有误");
        errorMessages.put(82, "经纬度为空");
        errorMessages.put(83, "还有正在审核数据不能更改");
        errorMessages.put(84, "获取主页信息失败");
        errorMessages.put(85, "获取个人认证失败");
        errorMessages.put(86, "动态获取失败");
        errorMessages.put(87, "回复失败");
        errorMessages.put(88, "评论失败");
        errorMessages.put(89, "点赞失败");
        errorMessages.put(90, "点赞存在");
        errorMessages.put(91, "搜索失败");
        errorMessages.put(92, "优惠券领取失败");
        errorMessages.put(93, "权限不足");
        errorMessages.put(94, "账户没有认证");
        errorMessages.put(95, "操作失败");
        errorMessages.put(96, "券不存在");
        errorMessages.put(97, "商家没有此优惠券");
        errorMessages.put(98, "账号已经修改过");
        errorMessages.put(99, "商家认证通过,不能修改地区");
        errorMessages.put(100, "账号重复已经存在");
        errorMessages.put(101, "优惠券错误 你没有这张优惠券不能发布");
        errorMessages.put(102, "动态不存在");
        errorMessages.put(103, "这条评论不存在");
        errorMessages.put(104, "请完善资料");
        errorMessages.put(105, "职业认证重复");
        errorMessages.put(106, "职业认证不能全部删除");
        errorMessages.put(107, "不能自己回复自己");
        errorMessages.put(108, "获取图片失败");
        errorMessages.put(109, "没有位置信息");
        errorMessages.put(110, "账户不存在");
        errorMessages.put(111, "重复完善信息");
        errorMessages.put(112, "重复发布优惠卷");
        errorMessages.put(113, "优惠卷渠道错误");
        errorMessages.put(114, "券码不存在");
        errorMessages.put(115, "日期不准确");
        errorMessages.put(116, "优惠券发布数量超过3张");
        errorMessages.put(117, "账户不存在");
        errorMessages.put(118, "自己不能关注自己");
        errorMessages.put(119, "活动已过期");
        errorMessages.put(120, "未加入活动");
        errorMessages.put(121, "奖品领完了");
        errorMessages.put(122, "已经领取了");
        errorMessages.put(123, "活动不存在");
        errorMessages.put(124, "邀请码错误");
        errorMessages.put(125, "邀请码错误.邀请码输入的是手机号码 但此手机号码可能没注册");
        errorMessages.put(126, "请求参数异常");
        errorMessages.put(127, "该功能需要升级客户端");
        errorMessages.put(128, "旧密码错误");
        errorMessages.put(129, "请求成功数据格式错误");
        errorMessages.put(130, "背景图片数量不正确不能够删除第一张");
        errorMessages.put(131, "背景图片数量不正确超出8张");
        errorMessages.put(132, "邀请朋友数量不够");
        errorMessages.put(133, "商品分类不存在");
        errorMessages.put(134, "商品分类中存在商品");
        errorMessages.put(135, "商家没有开通店铺");
        errorMessages.put(136, "请求转发 getUser");
        errorMessages.put(137, "请求转发 goodsCategoryList");
        errorMessages.put(138, "存在相同商品分类名");
        errorMessages.put(139, "金额错误");
        errorMessages.put(140, "店铺创始人错误");
        // This uses key 141, so 140 and 141 each keep their own text.
        errorMessages.put(141, "店铺存在并且有效");
        // The keys from here on cover bank cards, wallet payment, orders and shop hours; 156 is
        // the highest key, so any larger code gets null.
        errorMessages.put(142, "银行卡号错误");
        errorMessages.put(143, "不支持此银行");
        errorMessages.put(144, "支付密码错误");
        errorMessages.put(145, "订单已支付");
        errorMessages.put(146, "余额不足");
        errorMessages.put(147, "银行卡不存在");
        errorMessages.put(148, "银行卡绑定错误");
        errorMessages.put(149, "请先设置钱包支付密码");
        errorMessages.put(150, "该订单未支付");
        errorMessages.put(151, "该订单状态不能取消");
        errorMessages.put(152, "请登录个人版本应用");
        errorMessages.put(153, "请登录商家版本应用");
        errorMessages.put(154, "今天已有兑换, 请明天再兑");
        errorMessages.put(155, "店铺非营业阶段");
        // This uses key 156, so the earlier text for 155 is kept.
        errorMessages.put(156, "时间选择不对,选择的送达或到店时间不能小于当前时间");
    }
}
