package com.raldeto.maiysdk.bean;

/**
 * 游戏盒应用
 */
public class GameBoxBean {
    private String packageName = "";

    public String getPackageName() {
        return packageName;
    }
}
