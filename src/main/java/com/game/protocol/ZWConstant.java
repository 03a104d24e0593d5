package com.game.protocol;

public class ZWConstant {

    public static String AgreementSPKey = "isAgree";

    public static final int PRIVACY_AGREEMENT = 0x03E9;// 隐私协议

    public static final int USER_AGREEMENT = 0x03EA;// 用户协议

    public static String PRIVACY_AGREEMENT_URL = "";

    public static String USER_AGREEMENT_URL = "";
}
