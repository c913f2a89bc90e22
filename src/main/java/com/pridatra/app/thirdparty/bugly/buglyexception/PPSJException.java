/*
 * Checked throwable that carries only a message, with no extra state.
 */
package com.pridatra.app.thirdparty.bugly.buglyexception;

public class PPSJException extends Throwable {
    public PPSJException(String message){
        super(message);
    }
}
