/*
 * Holds the single game setting read here: whether group chat is on.
 */
package com.raldeto.maiysdk.bean;

/**
 * 游戏信息
 */
public class GetGameInfo {
    private boolean openCluster;

    /**
     * 是否开启了群聊
     */
    public boolean isOpenCluster() {
        return openCluster;
    }
}
