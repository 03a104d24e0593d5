/*
 * Callbacks for the game activity list: the response bean on success, a call with no argument on
 * failure.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;

public interface MLActivityContract {
    interface View {
        void getGameActivityListSuccess(GetGameActivityListInfo bean);

        void getGameActivityListFail();
    }
}
