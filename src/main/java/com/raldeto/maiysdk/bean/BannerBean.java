/*
 * The fields have no setters or constructor, so only reflection such as Gson's fills them.
 * androidValue holds the parameters for the page at androidPath.
 */
package com.raldeto.maiysdk.bean;

import java.util.HashMap;

/**
 * 可跳转到游戏盒页面的条目：埋点事件、跳转类型、页面与参数
 */
public class BannerBean {
    private String icon;
    private String eventId;
    private String type;
    private String androidPath;
    private HashMap<String, Object> androidValue;

    public String getIcon() {
        return icon;
    }

    public String getEventId() {
        return eventId;
    }

    public String getType() {
        return type;
    }

    public String getAndroidPath() {
        return androidPath;
    }

    public HashMap<String, Object> getAndroidValue() {
        return androidValue;
    }
}
