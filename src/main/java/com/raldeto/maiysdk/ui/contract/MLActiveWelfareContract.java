/*
 * Callbacks for loading active welfare: the item list on success, a call with no argument on
 * failure.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.ActiveWelfareBean;

import java.util.List;

public interface MLActiveWelfareContract {
    interface View {
        void getActiveWelfareSuccess(List<ActiveWelfareBean> list);

        void getActiveWelfareFail();
    }
}
