package com.pridatra.app.model.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 请求参数对象的基类. 子类的字段经 fastjson 转成请求参数 (GET 为 url 参数, POST 为请求体).
 * contentType 为空时按默认的表单方式提交; 为 PandaJsonRequest.JSON_CONTENT_TYPE 时以 JSON 文本作为请求体.
 * contentType 本身不参与序列化.
 */
public class ReqObj implements Serializable {

    private String contentType;

    public ReqObj() {
    }

    public ReqObj(String contentType) {
        this.contentType = contentType;
    }

    @JSONField(serialize = false)
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
