/*
 * Fetches the active-welfare list through the base presenter's request and reports it to the view:
 * success with the list, or failure when the result is null.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.google.gson.reflect.TypeToken;
import com.raldeto.maiysdk.bean.ActiveWelfareBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.ui.contract.MLActiveWelfareContract;

import java.util.HashMap;
import java.util.List;

public class MLActiveWelfarePresenter extends BasePresenter<MLActiveWelfareContract.View> {

    @SuppressWarnings("unchecked")
    public void getActiveWelfare() {
        // The anonymous TypeToken subclass keeps the List<ActiveWelfareBean> element type so the
        // reply can be parsed as a list; the later cast is unchecked, hence the suppression.
        request("activeWelfare", new HashMap<String, String>(), new TypeToken<List<ActiveWelfareBean>>() {
        }.getType(), false, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                if (object == null) {
                    mView.getActiveWelfareFail();
                } else {
                    mView.getActiveWelfareSuccess((List<ActiveWelfareBean>) object);
                }
            }
        });
    }
}
