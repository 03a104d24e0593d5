/*
 * Receives RequestTask's response text; null when the address is empty.
 */
package com.valtevik.sdk.utils.http;

/**
 * Activity与AsyncTask之间的桥梁,当任务执行完毕后使用此接口将数据传回Acivity
 */
public interface ReqResult {
    public void requestResult(String result);
}
