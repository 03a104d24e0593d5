/*
 * Single callback that delivers the quick-service detail bean; no failure callback is declared.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.QuickServiceDetailsBean;

public interface MLServiceQuickServiceDetailsContract {
    interface View {
        void requestDataSuccess(QuickServiceDetailsBean bean);
    }
}
