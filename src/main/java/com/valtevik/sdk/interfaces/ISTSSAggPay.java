/*
 * Plugin contract, type 2, that pays with given parameters and supplies an extension string used
 * when creating an order.
 */
package com.valtevik.sdk.interfaces;

import com.valtevik.sdk.bean.STSSPayParams;

public interface ISTSSAggPay extends ISTSSAggPlugin {

	public static final int PLUGIN_TYPE = 2;

	public void pay(STSSPayParams aggPayParams);

	public String getOrderExtension();

}
