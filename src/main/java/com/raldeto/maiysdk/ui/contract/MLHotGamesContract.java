/*
 * Callbacks for hot games: the response bean on success, a bare call on failure.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.HotGamesBean;

public interface MLHotGamesContract {
    interface View {
        void getHotGamesSuccess(HotGamesBean bean);

        void getHotGamesFail();
    }
}
