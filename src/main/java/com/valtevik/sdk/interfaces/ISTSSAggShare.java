/*
 * Plugin contract, type 4, with one share call that takes share parameters.
 */
package com.valtevik.sdk.interfaces;

import com.valtevik.sdk.bean.STSSShareParams;

public interface ISTSSAggShare extends ISTSSAggPlugin {

	public static final int PLUGIN_TYPE = 4;

	public void share(STSSShareParams aggShareParams);
}
