/*
 * Public fields and no constructor, so whoever reports success sets each field directly.
 */
package com.raldeto.maiysdk.interfaces;

/**
 * 登录成功的账号信息
 */
public class LogincallBack {
    public String altUsername;
    public long logintime;
    public String sign;
}
