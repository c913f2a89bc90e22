// Stand-in for the old WeChat SDK: WeChat's answer to a request (type 5 is a pay answer;
// errCode 0 ok, -2 cancelled by the user, other values failed with errStr).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
