/*
 * Adds a title to the banner's jump fields for gold-coin items.
 */
package com.raldeto.maiysdk.bean;

/**
 * 活跃福利（领取金币）条目
 */
public class ActiveWelfareBean extends BannerBean {
    private String title;

    public String getTitle() {
        return title;
    }
}
