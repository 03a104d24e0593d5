/*
 * Requests an order in the background from the given URL with the stored pay parameters and no
 * extension data, then reports to the callback on the UI thread whether an order came back.
 */
package com.valtevik.sdk.task;

import android.os.AsyncTask;

import com.valtevik.sdk.bean.STSSOrder;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.defaultSdk.RequestCallBack;
import com.valtevik.sdk.request.STSSCreateOrder;

public class ReqOrderTask extends AsyncTask<String, RequestCallBack,STSSOrder>{
    String mUrl;
    STSSPayParams mSTSSPayParams;
    RequestCallBack mCallBack;
    /**
     * The callback is used without a null check in onPostExecute, so it must not be null.
     */
    public ReqOrderTask(String url, STSSPayParams STSSPayParams, RequestCallBack callBack) {
        mUrl = url;
        mSTSSPayParams = STSSPayParams;
        mCallBack = callBack;
    }


    @Override
    protected void onProgressUpdate(RequestCallBack... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected STSSOrder doInBackground(String... strings) {
       return STSSCreateOrder.getOrder(mUrl,mSTSSPayParams,null);
    }

    @Override
    protected void onPostExecute(STSSOrder STSSAggOrder) {
     // Code 1 when an order comes back, 0 when none does; the data is always null.
      mCallBack.onResult(STSSAggOrder != null ? 1 : 0, null);
    }


}
