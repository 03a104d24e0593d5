/*
 * Requests the hot games list and passes the parsed HotGamesBean to the view, or calls the failure
 * method when the result is null.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.HotGamesBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.ui.contract.MLHotGamesContract;

import java.util.HashMap;
import java.util.Map;

public class MLHotGamesPresenter extends BasePresenter<MLHotGamesContract.View> {

    public void getHotGames(boolean showLoading) {
        Map<String, String> form = new HashMap<>();
        // Always asks for the first page of ten items, so this presenter has no paging; callers
        // only choose showLoading.
        form.put("page", "1");
        form.put("size", "10");
        request("hotGames", form, HotGamesBean.class, showLoading, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                if (object == null) {
                    mView.getHotGamesFail();
                } else {
                    mView.getHotGamesSuccess((HotGamesBean) object);
                }
            }
        });
    }
}
