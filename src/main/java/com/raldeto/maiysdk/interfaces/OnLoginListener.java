/*
 * Stored by MaiySDKManager.showLogin and read back later through getLoginListener.
 */
package com.raldeto.maiysdk.interfaces;

public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg loginErrorMsg);
}
