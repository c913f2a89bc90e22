/*
 * Unchecked exception that carries only a detail message.
 */
package com.pridatra.app.ui.autoSlideView;

/**
 *
 * 自动滚动异常.
 */
public class AutoSlideException extends RuntimeException {
    public AutoSlideException(String detailMessage) {
        super(detailMessage);
    }
}
