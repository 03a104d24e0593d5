/*
 * Plugin contract, type 3, for starting and stopping push, managing tags and aliases, and
 * scheduling a notification described by a JSON string.
 */
package com.valtevik.sdk.interfaces;

public interface ISTSSAggPush extends ISTSSAggPlugin {

	int PLUGIN_TYPE = 3;

	void startPush();

	void stopPush();

	void addTags(String... tags);

	void removeTags(String... tags);
	
	void addAlias(String alias);
	
	void removeAlias(String alias);

	void scheduleNotification(String extraJsonStr);
}
