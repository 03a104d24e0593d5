/*
 * Holds one POST request's form fields and target address for RequestTask.
 */
package com.valtevik.sdk.utils.http;

import java.util.Map;

/**
 * 请求参数
 */
public class RequestParams {
    public Map<String, String> params;
    public String reqAddress;

    public RequestParams(Map<String, String> params, String reqAdd) {
        this.params = params;
        this.reqAddress = reqAdd;
    }
}
