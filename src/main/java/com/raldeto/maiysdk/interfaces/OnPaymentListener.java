/*
 * Stored by MaiySDKManager.showPay and read back later through getPaymentListener.
 */
package com.raldeto.maiysdk.interfaces;

public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

    void paymentError(PaymentErrorMsg paymentErrorMsg);
}
