/*
 * Wraps the text handed to OnPaymentListener.paymentError.
 */
package com.raldeto.maiysdk.interfaces;

public class PaymentErrorMsg {
    public String msg;

    public PaymentErrorMsg(String msg) {
        this.msg = msg;
    }
}
