/*
 * Single-method callback for game info; GetGameInfo carries only the group-chat flag.
 */
package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.GetGameInfo;

public interface GameInfoCallBack {
    /**
     * 游戏信息，请求失败时为 null
     */
    void getCallBack(GetGameInfo getGameInfo);
}
