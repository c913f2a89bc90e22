// Stand-in for the old WeChat SDK: a request coming from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
