/*
 * Message-only subtype of PPSJException, so handlers catching PPSJException also catch it.
 */
package com.pridatra.app.thirdparty.bugly.buglyexception;

public class RongCloudException extends PPSJException {
    public RongCloudException(String message){
        super(message);
    }
}
