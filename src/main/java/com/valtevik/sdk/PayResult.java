package com.valtevik.sdk;

/**
 * 支付结果
 */
public class PayResult {
    private String productName;

    public String getProductName() {
        return productName;
    }
}
