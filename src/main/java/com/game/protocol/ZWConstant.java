/*
 * Shared preference key, agreement type codes and agreement URLs; the splash screen fills in the
 * URLs from assets at startup.
 */
package com.game.protocol;

public class ZWConstant {

    public static String AgreementSPKey = "isAgree";

    public static final int PRIVACY_AGREEMENT = 1001;// 隐私协议

    public static final int USER_AGREEMENT = 1002;// 用户协议

    public static String PRIVACY_AGREEMENT_URL = "";

    public static String USER_AGREEMENT_URL = "";
}
