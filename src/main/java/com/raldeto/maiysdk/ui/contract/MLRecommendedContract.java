/*
 * Callbacks for recommended games: the response bean on success, a bare call on failure.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.RecommendedGamesBean;

public interface MLRecommendedContract {
    interface View {
        void getRecommendedGamesSuccess(RecommendedGamesBean bean);

        void getRecommendedGamesFail();
    }
}
