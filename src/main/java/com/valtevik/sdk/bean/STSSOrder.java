/*
 * Holds the order the aggregation server returns when an order is placed: the order, callback,
 * extension, pay way, price, count and web-channel URL. Every field is final and set once by the
 * constructor, and each getter returns its field as is. Price and count stay strings, so a caller
 * must parse them before any arithmetic.
 */
package com.valtevik.sdk.bean;

/**
 * 聚合服务器下单返回的订单信息
 */
public class STSSOrder {
    private final String order;
    private final String callBack;
    private final String extension;
    private final int payWay;
    private final String product_price;
    private final String product_count;
    private final String url_web_channel;

    public STSSOrder(String order, String callBack, String extension, int payWay, String product_price,
                     String product_count, String url_web_channel) {
        this.order = order;
        this.callBack = callBack;
        this.extension = extension;
        this.payWay = payWay;
        this.product_price = product_price;
        this.product_count = product_count;
        this.url_web_channel = url_web_channel;
    }

    public String getOrder() {
        return order;
    }

    public String getCallBack() {
        return callBack;
    }

    public String getExtension() {
        return extension;
    }

    public int getPayWay() {
        return payWay;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_count() {
        return product_count;
    }

    public String getUrl_web_channel() {
        return url_web_channel;
    }
}
