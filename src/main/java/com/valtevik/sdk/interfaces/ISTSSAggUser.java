/*
 * Plugin contract, type 1, for account actions: plain or custom-data login, account switching,
 * logout, extra-data submission that returns success, exit and gift-code posting.
 */
package com.valtevik.sdk.interfaces;

import com.valtevik.sdk.bean.STSSUserExtraData;

public interface ISTSSAggUser extends ISTSSAggPlugin {

	public static final int PLUGIN_TYPE = 1;

	public void login();

	public void loginCustom(String customData);

	public void switchLogin();
	
	public void logout();

	public boolean submitExtraData(STSSUserExtraData userExtraData);

	public void exit();

	public void postGiftCode(String code);
}
