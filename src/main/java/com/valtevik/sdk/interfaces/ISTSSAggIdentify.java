/*
 * Plugin contract, type 7, for starting identity verification and querying verified and adult
 * status.
 */
package com.valtevik.sdk.interfaces;

public interface ISTSSAggIdentify extends ISTSSAggPlugin {

	public static final int PLUGIN_TYPE = 7;

	public void identify();

	public boolean isIdentify();

	public boolean isAdult();

}
