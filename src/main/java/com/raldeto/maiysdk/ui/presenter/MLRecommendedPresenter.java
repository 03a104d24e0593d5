/*
 * Requests recommended games and reports the parsed RecommendedGamesBean to the view, or calls the
 * failure method when request yields null.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.RecommendedGamesBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.ui.contract.MLRecommendedContract;

import java.util.HashMap;
import java.util.Map;

public class MLRecommendedPresenter extends BasePresenter<MLRecommendedContract.View> {

    public void getRecommendedGames(boolean showLoading) {
        Map<String, String> form = new HashMap<>();
        // Fixed to page 1 with 10 items; callers only pass showLoading through.
        form.put("page", "1");
        form.put("size", "10");
        request("recommendedGames", form, RecommendedGamesBean.class, showLoading, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                if (object == null) {
                    mView.getRecommendedGamesFail();
                } else {
                    mView.getRecommendedGamesSuccess((RecommendedGamesBean) object);
                }
            }
        });
    }
}
