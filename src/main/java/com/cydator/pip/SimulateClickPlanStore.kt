/*
 * Opens private SharedPreferences named "SP_SIMULATE_CLICK_PLAN_GUILD" from the application
 * context the first time the object is accessed.
 */
package com.cydator.pip

import android.content.Context
import android.content.SharedPreferences
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils

object SimulateClickPlanStore {
    private val prefs: SharedPreferences = GmLifecycleUtils.application
        .getSharedPreferences("SP_SIMULATE_CLICK_PLAN_GUILD", Context.MODE_PRIVATE)
}
