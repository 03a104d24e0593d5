/*
 * Plugin contract, type 6, with one download call taking a URL and two flags.
 */
package com.valtevik.sdk.interfaces;

public interface ISTSSAggDownload extends ISTSSAggPlugin {

	public static final int PLUGIN_TYPE = 6;

	public void download(String url, boolean mustHave, boolean toTop);

}
