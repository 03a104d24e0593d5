/*
 * The field defaults (empty package, agent flag -1) remain when parsed data lacks those fields.
 */
package com.raldeto.maiysdk.bean;

/**
 * 游戏盒应用
 */
public class GameBoxBean {
    private String packageName = "";
    private int agentFlag = -1;

    public String getPackageName() {
        return packageName;
    }

    public int getAgentFlag() {
        return agentFlag;
    }
}
