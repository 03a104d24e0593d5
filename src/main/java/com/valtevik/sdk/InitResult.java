/*
 * Carries the init outcome: whether the channel brings its own exit dialog, fixed at construction,
 * and an extension string that starts empty.
 */
package com.valtevik.sdk;

/**
 * 初始化结果
 */
public class InitResult {
    private final boolean isSDKExit;
    private String extension = "";

    /**
     * @param isSDKExit 渠道是否自带退出框
     */
    public InitResult(boolean isSDKExit) {
        this.isSDKExit = isSDKExit;
    }

    public boolean isSDKExit() {
        return isSDKExit;
    }

    public String getExtension() {
        return extension;
    }
}
