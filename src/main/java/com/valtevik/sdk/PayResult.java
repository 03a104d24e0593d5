/*
 * Holds a finished payment's product name and the channel's raw result text, both fixed at
 * construction and returned unchanged by the getters.
 */
package com.valtevik.sdk;

/**
 * 支付结果
 */
public class PayResult {
    private final String productName;
    private final String extension;

    /**
     * @param extension 渠道返回的支付结果信息
     */
    public PayResult(String productName, String extension) {
        this.productName = productName;
        this.extension = extension;
    }

    public String getProductName() {
        return productName;
    }

    public String getExtension() {
        return extension;
    }
}
