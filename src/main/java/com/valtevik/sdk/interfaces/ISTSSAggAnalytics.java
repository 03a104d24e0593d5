/*
 * Extends the base plugin contract with analytics events for login, logout and registration, item
 * purchase, use and bonus, level and task progress, payments and level-ups. PLUGIN_TYPE 5 is the
 * key for this plugin kind, in the same way as the other PLUGIN_TYPE constants.
 */
package com.valtevik.sdk.interfaces;

public interface ISTSSAggAnalytics extends ISTSSAggPlugin {

	int PLUGIN_TYPE = 5;

	void login(String userID);

	void logout();

	void register(String userID);

	void buy(String item, int itemNumber, double priceInDollar);

	/**
	 * consumePoint is the amount of points spent on the item.
	 */
	void use(String item, int itemNumber, double consumePoint);

	void bonus(String item, int itemNumber, double priceInDollar, int type);

	void startLevel(String level);

	void finishLevel(String level);

	void failLevel(String level);

	void pay(double cash, int source);

	void startTask(String task, String item);

	void finishTask(String task);
	
	void failTask(String task);

	void levelup(int level);
}
