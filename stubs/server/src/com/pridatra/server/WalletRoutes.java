// Stand-in for the app's back end: the wallet routes (purse totals, bank cards, card types, regions, withdrawals
// and their day bill). Cards and withdrawals are kept in the user's wallet (bankCards, withdrawals).
package com.pridatra.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

public class WalletRoutes {

    /** no pay password set; wrong pay password; amount not allowed (under 200, not a multiple of 100, over the balance) */
    static final int CODE_NO_PAY_PASSWORD = 100040;
    static final int CODE_WRONG_PAY_PASSWORD = 100041;
    static final int CODE_BAD_AMOUNT = 100042;
    static final int CODE_NO_CARD = 100043;
    /** no user of that code or phone; the user already has an inviter; one's own code */
    static final int CODE_NO_INVITER = 100044;
    static final int CODE_HAS_INVITER = 100045;
    static final int CODE_SELF_INVITER = 100046;
    /** withdrawal status: applied (DayBillViewPurse shows it as going out) */
    static final int WITHDRAW_APPLIED = 0;
    static final int MIN_WITHDRAW = 200;
    static final int WITHDRAW_STEP = 100;
    static final String[] BANKS = {"中国工商银行", "中国建设银行", "中国农业银行", "中国银行", "招商银行"};
    static final String[][] REGIONS = {{"广东", "广州", "深圳"}, {"北京", "北京"}, {"上海", "上海"}};

    static void register(Map<String, Routes.Route> routes) {
        routes.put("v1.0/wallet/getUserPurse", withWallet(WalletRoutes::userPurse));
        routes.put("v1.0/bankcard/getBankCardList", withWallet(WalletRoutes::bankCards));
        routes.put("v1.0/bankcard/getBankCardTypes", WalletRoutes::bankCardTypes);
        routes.put("v1.0/region/getRegions", WalletRoutes::regions);
        routes.put("v1.0/wallet/userindingBankCard", withWallet(WalletRoutes::bindBankCard));
        routes.put("v1.0/bankcard/deleteBankCard", withWallet(WalletRoutes::deleteBankCard));
        routes.put("v1.0/userwallet/getMyWalletAndBankCard", withWallet(WalletRoutes::walletAndBankCards));
        routes.put("v1.0/userwallet/checkExistPayPwd", withWallet(WalletRoutes::checkPayPassword));
        routes.put("v1.0/userwallet/calcWithdrawals", withWallet(WalletRoutes::calcWithdrawal));
        routes.put("v1.0/userwallet/createExtractApply", withWallet(WalletRoutes::createWithdrawal));
        routes.put("v1.0/bill/getCheckingDayBill", withWallet(WalletRoutes::withdrawDayBill));
        routes.put("v1.0/wallet/getCoinList", withWallet(WalletRoutes::coinList));
        routes.put("v1.0/user/getByViscode", WalletRoutes::userByVisitCode);
        routes.put("v1.0/user/addVistUserCode", Routes.signedIn(WalletRoutes::addInviter));
        routes.put("v1.1/user/getMyTeam", Routes.signedIn(WalletRoutes::myTeam));
    }

    /** the route with the wallet of the token's user (a new empty one when none exists) */
    private static Routes.Route withWallet(Routes.UserRoute route) {
        return Routes.signedIn((request, store, user) -> route.answer(request, store, store.wallet(user.getLongValue("dmId"), true)));
    }

    static JSONArray list(JSONObject wallet, String key) {
        JSONArray list = wallet.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            wallet.put(key, list);
        }
        return list;
    }

    /**
     * needs the token; data UserPurseInfo: the totals of the wallet; totalAmount and consumeTotalAmount are the
     * balance the wallet pays with (the payment screens compare extractTotalAmount + consumeTotalAmount, so
     * extractTotalAmount stays 0); the withdrawable amounts: runSub, reimburse, goldCoin.
     */
    static Answer userPurse(Request request, Store store, JSONObject wallet) {
        double reimburse = wallet.getDoubleValue("reimburseTotalAmount");
        double runSub = wallet.getDoubleValue("runSubTotalAmount");
        double goldCoin = wallet.getDoubleValue("goldCoinTotalAmount");
        JSONObject data = new JSONObject(true);
        data.put("totalAmount", wallet.getDoubleValue("balance"));
        data.put("consumeTotalAmount", wallet.getDoubleValue("balance"));
        data.put("runSubTotalAmount", runSub);
        data.put("reimburseTotalAmount", reimburse);
        data.put("goldCoinTotalAmount", goldCoin);
        data.put("silverTotalAmount", wallet.getDoubleValue("silverTotalAmount"));
        data.put("fundTotalAmount", wallet.getDoubleValue("fundTotalAmount"));
        return Answer.ok(data);
    }

    /**
     * needs the token; data [CreditCard]: dmId, cardNum, bankName ("bank(area)"), cardholderName.
     */
    static Answer bankCards(Request request, Store store, JSONObject wallet) {
        return Answer.ok(list(wallet, "bankCards"));
    }

    /**
     * data [BankCardType]: keyValue, the bank's name.
     */
    static Answer bankCardTypes(Request request, Store store) {
        JSONArray data = new JSONArray();
        for (String bank : BANKS) {
            JSONObject type = new JSONObject(true);
            type.put("keyValue", bank);
            data.add(type);
        }
        return Answer.ok(data);
    }

    /**
     * data [RegionNew]: provinces (dmId, name, regions: their cities).
     */
    static Answer regions(Request request, Store store) {
        JSONArray data = new JSONArray();
        long id = 1;
        for (String[] names : REGIONS) {
            JSONObject province = new JSONObject(true);
            province.put("dmId", id++);
            province.put("name", names[0]);
            JSONArray cities = new JSONArray();
            for (int i = 1; i < names.length; i++) {
                JSONObject city = new JSONObject(true);
                city.put("dmId", id++);
                city.put("name", names[i]);
                cities.add(city);
            }
            province.put("regions", cities);
            data.add(province);
        }
        return Answer.ok(data);
    }

    /**
     * needs the token; params cardNum (digits passing the Luhn check), cardholderName, accountType, bankArea,
     * bankName; keeps the card; data: the CreditCard.
     */
    static Answer bindBankCard(Request request, Store store, JSONObject wallet) {
        String cardNum = request.param("cardNum");
        String bankName = request.param("bankName");
        if (cardNum == null || !cardNum.matches("\\d{12,19}") || !luhn(cardNum) || bankName == null
                || bankName.isEmpty()) {
            return Answer.badParam();
        }
        JSONArray cards = list(wallet, "bankCards");
        long dmId = 1;
        for (Object item : cards) {
            dmId = Math.max(dmId, ((JSONObject) item).getLongValue("dmId") + 1);
        }
        JSONObject card = new JSONObject(true);
        card.put("dmId", wallet.getLongValue("userId") * 1000 + dmId);
        card.put("cardNum", cardNum);
        String area = request.param("bankArea");
        card.put("bankName", area == null || area.isEmpty() ? bankName : bankName + "(" + area + ")");
        card.put("cardholderName", request.param("cardholderName"));
        card.put("accountType", request.param("accountType"));
        cards.add(card);
        return Answer.ok(card);
    }

    /**
     * needs the token; params cardId; data null.
     */
    static Answer deleteBankCard(Request request, Store store, JSONObject wallet) {
        JSONObject card = Store.find(list(wallet, "bankCards"), "dmId", request.param("cardId"));
        if (card == null) {
            return Answer.error(CODE_NO_CARD, "银行卡不存在");
        }
        list(wallet, "bankCards").remove(card);
        return Answer.ok(null);
    }

    /**
     * needs the token; data ResWalletBankCardObj: bankList [BankInfo], wallet (WalletInfo: the three
     * withdrawable amounts).
     */
    static Answer walletAndBankCards(Request request, Store store, JSONObject wallet) {
        JSONObject info = new JSONObject(true);
        info.put("reimburseTotalAmount", wallet.getDoubleValue("reimburseTotalAmount"));
        info.put("runSubTotalAmount", wallet.getDoubleValue("runSubTotalAmount"));
        info.put("goldCoinTotalAmount", wallet.getDoubleValue("goldCoinTotalAmount"));
        JSONObject data = new JSONObject(true);
        data.put("bankList", list(wallet, "bankCards"));
        data.put("wallet", info);
        return Answer.ok(data);
    }

    /**
     * needs the token; success when the user has a pay password.
     */
    static Answer checkPayPassword(Request request, Store store, JSONObject wallet) {
        String payPassword = wallet.getString("payPassword");
        return payPassword == null || payPassword.isEmpty()
                ? Answer.error(CODE_NO_PAY_PASSWORD, "未设置支付密码") : Answer.ok(null);
    }

    /** the wallet field a withdrawal's sourceType draws from: 4 rewards, 6 refunds, 7 coins */
    private static String sourceField(String sourceType) {
        if ("4".equals(sourceType)) {
            return "runSubTotalAmount";
        } else if ("6".equals(sourceType)) {
            return "reimburseTotalAmount";
        } else if ("7".equals(sourceType)) {
            return "goldCoinTotalAmount";
        }
        return null;
    }

    /**
     * The amount rule of a withdrawal: at least MIN_WITHDRAW, a multiple of WITHDRAW_STEP, not over the
     * balance of the source; null when it passes, else the refusal.
     */
    private static Answer checkAmount(JSONObject wallet, String field, double amount) {
        if (field == null) {
            return Answer.badParam();
        }
        if (amount < MIN_WITHDRAW || amount % WITHDRAW_STEP != 0) {
            return Answer.error(CODE_BAD_AMOUNT, "兑换金额须大于等于200元, 且为100的整倍数");
        }
        if (amount > wallet.getDoubleValue(field)) {
            return Answer.error(CODE_BAD_AMOUNT, "余额不足");
        }
        return null;
    }

    /**
     * needs the token; params bankId, price, sourceType; data ResCalcWdMonObj of the withdrawal.
     */
    static Answer calcWithdrawal(Request request, Store store, JSONObject wallet) {
        JSONObject card = Store.find(list(wallet, "bankCards"), "dmId", request.param("bankId"));
        double amount = request.doubleParam("price", 0);
        Answer refused = checkAmount(wallet, sourceField(request.param("sourceType")), amount);
        if (card == null) {
            return Answer.error(CODE_NO_CARD, "银行卡不存在");
        } else if (refused != null) {
            return refused;
        }
        String cardNum = card.getString("cardNum");
        JSONObject data = new JSONObject(true);
        data.put("arrivalDays", 3);
        data.put("bankName", card.getString("bankName"));
        data.put("tailNumber", cardNum.substring(cardNum.length() - 4));
        data.put("cardholderName", card.getString("cardholderName"));
        data.put("sourceType", request.intParam("sourceType", 0));
        data.put("actualArrival", amount);
        data.put("taxDeductionRate", "0");
        data.put("arrivalAmount", amount);
        data.put("paymentDate", System.currentTimeMillis() + 3 * 24 * 3600 * 1000L);
        data.put("taxRateUrl", "");
        return Answer.ok(data);
    }

    /**
     * needs the token; params bankId, price, sourceType (4, 6, 7), pwd (MD5 hex of the pay password); takes
     * the amount from the source and keeps the withdrawal; data null.
     */
    static Answer createWithdrawal(Request request, Store store, JSONObject wallet) {
        String payPassword = wallet.getString("payPassword");
        if (payPassword == null || payPassword.isEmpty()) {
            return Answer.error(CODE_NO_PAY_PASSWORD, "未设置支付密码");
        }
        if (!payPassword.equalsIgnoreCase(String.valueOf(request.param("pwd")))) {
            return Answer.error(CODE_WRONG_PAY_PASSWORD, "支付密码错误");
        }
        JSONObject card = Store.find(list(wallet, "bankCards"), "dmId", request.param("bankId"));
        if (card == null) {
            return Answer.error(CODE_NO_CARD, "银行卡不存在");
        }
        String field = sourceField(request.param("sourceType"));
        double amount = request.doubleParam("price", 0);
        Answer refused = checkAmount(wallet, field, amount);
        if (refused != null) {
            return refused;
        }
        wallet.put(field, wallet.getDoubleValue(field) - amount);
        JSONArray withdrawals = list(wallet, "withdrawals");
        JSONObject withdrawal = new JSONObject(true);
        withdrawal.put("createOn", System.currentTimeMillis());
        withdrawal.put("saleOrdersId", "TX" + System.currentTimeMillis() + withdrawals.size());
        withdrawal.put("type", "兑换");
        withdrawal.put("status", WITHDRAW_APPLIED);
        withdrawal.put("sourceType", request.intParam("sourceType", 0));
        withdrawal.put("amount", amount);
        withdrawal.put("bankId", card.getLongValue("dmId"));
        withdrawals.add(withdrawal);
        return Answer.ok(null);
    }

    /**
     * needs the token; params startDate, endDate (yyyy-MM-dd, both days included); data [BillDayDetail]: the
     * withdrawals of those days, newest first.
     */
    static Answer withdrawDayBill(Request request, Store store, JSONObject wallet) {
        LocalDate[] dates = BillRoutes.dates(request);
        if (dates == null) {
            return Answer.badParam();
        }
        JSONArray data = new JSONArray();
        for (Object item : list(wallet, "withdrawals")) {
            if (BillRoutes.within(((JSONObject) item).getLongValue("createOn"), dates)) {
                data.add(0, item);
            }
        }
        return Answer.ok(data);
    }

    /**
     * needs the token; params page (from 1, PAGE_SIZE a page); data [Coin]: the wallet's coins (billType 1 in,
     * 2 out, gloadNum, objnum, typeMes, crtime), newest first, each with its month (yyyy-MM).
     */
    static Answer coinList(Request request, Store store, JSONObject wallet) {
        JSONArray coins = new JSONArray(list(wallet, "coins"));
        Routes.newestFirst(coins, "crtime");
        JSONArray data = new JSONArray();
        for (Object item : Routes.pageItems(coins, request.intParam("page", 1), Routes.PAGE_SIZE)) {
            JSONObject coin = new JSONObject(true);
            coin.putAll((JSONObject) item);
            coin.put("month", Instant.ofEpochMilli(coin.getLongValue("crtime")).atZone(ZoneId.systemDefault())
                    .toLocalDate().toString().substring(0, 7));
            data.add(coin);
        }
        return Answer.ok(data);
    }

    /**
     * path /{code}: the user whose vistCode it is; data: that User.
     */
    static Answer userByVisitCode(Request request, Store store) {
        String code = request.segments.isEmpty() ? request.param("code") : request.segments.get(0);
        JSONObject user = code == null || code.isEmpty() ? null : Store.find(store.users, "vistCode", code);
        return user == null ? Answer.error(CODE_NO_INVITER, "邀请人不存在") : Answer.ok(Store.publicUser(user));
    }

    /**
     * needs the token; params code (the inviter's phone number); the user's vistUserCode becomes the inviter's
     * vistCode, once; data: the inviter (User).
     */
    static Answer addInviter(Request request, Store store, JSONObject user) {
        JSONObject inviter = Store.find(store.users, "mphonenum", request.param("code"));
        if (inviter == null) {
            return Answer.error(CODE_NO_INVITER, "邀请人不存在");
        } else if (inviter == user) {
            return Answer.error(CODE_SELF_INVITER, "不能添加自己为邀请人");
        } else if (user.getString("vistUserCode") != null && !user.getString("vistUserCode").isEmpty()) {
            return Answer.error(CODE_HAS_INVITER, "已有邀请人");
        }
        user.put("vistUserCode", inviter.getString("vistCode"));
        return Answer.ok(Store.publicUser(inviter));
    }

    /** the users invited by any of the given users */
    private static JSONArray invitedBy(Store store, JSONArray inviters) {
        JSONArray invited = new JSONArray();
        for (Object item : store.users) {
            String code = ((JSONObject) item).getString("vistUserCode");
            for (Object inviter : inviters) {
                if (code != null && !code.isEmpty() && code.equals(((JSONObject) inviter).getString("vistCode"))) {
                    invited.add(item);
                }
            }
        }
        return invited;
    }

    /**
     * needs the token; without level: data {one, two, three}, the counts of the user's team by level (one: those
     * the user invited, two: those they invited, three: the next); with level (1 to 3) and page: data [User] of
     * that level, PAGE_SIZE a page.
     */
    static Answer myTeam(Request request, Store store, JSONObject user) {
        JSONArray self = new JSONArray();
        self.add(user);
        JSONArray one = invitedBy(store, self);
        JSONArray two = invitedBy(store, one);
        JSONArray three = invitedBy(store, two);
        int level = request.intParam("level", 0);
        if (level == 0) {
            JSONObject data = new JSONObject(true);
            data.put("one", one.size());
            data.put("two", two.size());
            data.put("three", three.size());
            return Answer.ok(data);
        } else if (level < 1 || level > 3) {
            return Answer.badParam();
        }
        JSONArray members = level == 1 ? one : level == 2 ? two : three;
        JSONArray data = new JSONArray();
        for (Object member : Routes.pageItems(members, request.intParam("page", 1), Routes.PAGE_SIZE)) {
            data.add(Store.publicUser((JSONObject) member));
        }
        return Answer.ok(data);
    }

    static boolean luhn(String number) {
        int sum = 0;
        boolean twice = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (twice) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
