/*
 * Carries a login failure's text to OnLoginListener.loginError; msg is public and mutable.
 */
package com.raldeto.maiysdk.interfaces;

public class LoginErrorMsg {
    public String msg;

    public LoginErrorMsg(String msg) {
        this.msg = msg;
    }
}
