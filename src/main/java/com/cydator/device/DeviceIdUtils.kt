/*
 * Gives this install a random UUID, stored in private preferences on first use and read back on
 * later calls.
 */
package com.cydator.device

import android.content.Context
import java.util.UUID

/**
 * This install's id, made once and kept.
 */
object DeviceIdUtils {
    fun getUuid(context: Context): String {
        val prefs = context.getSharedPreferences("gamehelper_device", Context.MODE_PRIVATE)
        // On the first call there is no stored value, so a new UUID is saved with apply and
        // returned at once.
        return prefs.getString("uuid", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("uuid", it).apply()
        }
    }
}
