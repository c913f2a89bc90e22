/*
 * Stateless checks and formatting for user input and display. It holds precompiled regex
 * validators for phone, code, account, name and domain, hand-written checks for passwords and IPv4
 * addresses, decimal and card formatting, MD5 hashing of passwords, and file names. The only
 * shared state is an atomic counter used by createFileName.
 */
package com.pridatra.app.utils;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * 字符串的判断、校验与格式化
 */
public class StringUtils {

    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern CODE_PATTERN = Pattern.compile("^\\d{6}$");
    private static final Pattern ACCOUNT_PATTERN = Pattern.compile("^[A-Za-z0-9]{6,15}$");
    private static final Pattern NAME_PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,15}$");
    private static final Pattern DOMAIN_PATTERN = Pattern.compile("^([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?$");
    private static final int NICKNAME_MAX_LENGTH = 12;

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private StringUtils() {

    }

    /**
     * null或长度为0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、长度为0或只有空白字符
     */
    public static boolean isBlankString(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * str为null时返回false
     */
    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    /**
     * 11位手机号码，以1开头，第二位3-9
     */
    public static boolean isMobileNumber(String mobile) {
        // The mobile, name and nickname checks trim their input first, so surrounding spaces pass;
        // the code and account checks do not trim.
        return mobile != null && MOBILE_PATTERN.matcher(mobile.trim()).matches();
    }

    /**
     * 长度为6-16个字符，不能包含空格，不能是9位以下纯数字
     */
    public static boolean isValidPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 16) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            if (Character.isWhitespace(password.charAt(i))) {
                return false;
            }
        }
        // All-digit passwords are refused only below 9 chars: "12345678" fails, while "123456789"
        // and "abc123" pass.
        return !(password.length() < 9 && password.matches("\\d+"));
    }

    /**
     * 验证码、支付密码：六个数字
     */
    public static boolean isValidCode(String code) {
        return code != null && CODE_PATTERN.matcher(code).matches();
    }

    /**
     * 账户由6到15个英文字母或者数字组成
     */
    public static boolean isValidAccount(String account) {
        return account != null && ACCOUNT_PATTERN.matcher(account).matches();
    }

    /**
     * 真实姓名：2到15个汉字（可含间隔号·）
     */
    public static boolean isValidName(String name) {
        return name != null && NAME_PATTERN.matcher(name.trim()).matches();
    }

    /**
     * 昵称：非空白，最多12个字符
     */
    public static boolean isValidNickname(String nickname) {
        return !isBlankString(nickname) && nickname.trim().length() <= NICKNAME_MAX_LENGTH;
    }

    /**
     * 点分十进制的IPv4地址，每段0-255
     */
    public static boolean isValidIp(String ip) {
        if (ip == null) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so "1.2.3.4." yields five parts and is refused
        // instead of being split into four valid ones.
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            // Checking for one to three digits first keeps parseInt from overflowing or seeing a
            // sign; leading zeros such as "010" still pass.
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * 端口号 1-65535
     */
    public static boolean isValidPort(int port) {
        return port >= 1 && port <= 65535;
    }

    /**
     * 域名：以点分隔的主机名，至少含一个字母（纯数字的IP不算域名）
     */
    public static boolean isDomain(String host) {
        if (host == null) {
            return false;
        }
        String value = host.trim();
        return DOMAIN_PATTERN.matcher(value).matches() && value.matches(".*[A-Za-z].*");
    }

    /**
     * 四舍五入保留scale位小数，如 formatDecimal(12.345, 2) 得到 "12.35"
     */
    public static String formatDecimal(double value, int scale) {
        // Going through Double.toString starts from the shortest decimal for the double: 12.345
        // becomes "12.345" and rounds to "12.35". new BigDecimal(12.345) would hold the binary
        // value just below it and give "12.34".
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 银行卡号只显示后四位，如 "**** **** **** 1234"
     */
    public static String formatCardNumber(String cardNumber) {
        if (isEmpty(cardNumber)) {
            return "";
        }
        // Spaces are removed first so they do not count toward the last four digits. Any longer
        // number gets the same three masked groups: "1234 5678 9012" gives "**** **** **** 9012".
        String number = cardNumber.replace(" ", "");
        if (number.length() <= 4) {
            return number;
        }
        return "**** **** **** " + number.substring(number.length() - 4);
    }

    /**
     * 密码只以MD5（32位小写十六进制）的形式提交
     */
    public static String encryptPassword(String password) {
        if (password == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(password.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0-255, so -1 prints as "ff", and %02x pads
                // 0x0a to "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 以当前毫秒时间加三位序号生成文件名（不含扩展名），同一毫秒内的名字也各不相同
     */
    public static String createFileName() {
        // floorMod keeps the suffix in 0-999 even after the counter wraps past Integer.MAX_VALUE
        // into negative values. A time ending in 123 with counter 7 gives a name ending in 123007.
        return System.currentTimeMillis() + String.format("%03d", Math.floorMod(SEQUENCE.getAndIncrement(), 1000));
    }
}
