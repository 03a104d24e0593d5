/*
 * Keeps boolean flags in one private preferences file named zw_protocol. Access goes through a
 * lazily created shared instance, and init must give it a context before any read or write.
 */
package com.game.protocol;

import android.content.Context;
import android.content.SharedPreferences;

public class ZWSPUtils {
    private static final String SP_NAME = "zw_protocol";
    private static ZWSPUtils instance;
    private SharedPreferences mSharedPreferences;

    public static ZWSPUtils getInstance() {
        if (instance == null) {
            instance = new ZWSPUtils();
        }
        return instance;
    }

    public void init(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void setBoolean(String key, boolean value) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }
}
