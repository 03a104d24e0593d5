/*
 * Loads one page of the game activity list and hands the parsed GetGameActivityListInfo to the
 * view, or calls the failure method when the result is null.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.contract.MLActivityContract;

import java.util.HashMap;
import java.util.Map;

public class MLActivityPresenter extends BasePresenter<MLActivityContract.View> {

    /**
     * @param type 列表类型，"2" 为攻略
     */
    public void getGameActivityList(String type, Pagination page, boolean showLoading) {
        // Page and size are read from the caller's Pagination at call time, so a Pagination at
        // page 3, size 10 sends page=3 and size=10 beside the type.
        Map<String, String> form = new HashMap<>();
        form.put("type", type);
        form.put("page", String.valueOf(page.page));
        form.put("size", String.valueOf(page.size));
        request("gameActivityList", form, GetGameActivityListInfo.class, showLoading, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                if (object == null) {
                    mView.getGameActivityListFail();
                } else {
                    mView.getGameActivityListSuccess((GetGameActivityListInfo) object);
                }
            }
        });
    }
}
