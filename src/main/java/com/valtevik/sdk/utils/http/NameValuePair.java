package com.valtevik.sdk.utils.http;

/**
 * A single key and value pair of request data.
 */
public interface NameValuePair {

    /**
     * 获得键
     *
     * @return the name
     */
    public String getName();

    /**
     * 获得值
     *
     * @return the value
     */
    public String getValue();
}
