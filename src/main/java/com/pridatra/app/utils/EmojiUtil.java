/*
 * Strips emoji-like characters from text through a single enum instance, testing each Unicode code
 * point against fixed ranges.
 */
package com.pridatra.app.utils;

/**
 * 过滤输入中的表情符号
 */
public enum EmojiUtil {

    INSTANCE;

    /**
     * 去掉表情符号（基本平面以外的字符、杂项符号和装饰符号、变体选择符和零宽连接符），其他字符不变
     */
    public String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(source.length());
        int i = 0;
        // Steps by code point rather than by char, so a surrogate pair is tested and dropped as
        // one unit: "a😀b" yields "ab", with no lone surrogate left behind.
        while (i < source.length()) {
            int codePoint = source.codePointAt(i);
            if (!isEmoji(codePoint)) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    private boolean isEmoji(int codePoint) {
        return codePoint > 0xFFFF
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D;
    }
}
