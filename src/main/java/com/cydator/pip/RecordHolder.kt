/*
 * Holds a path record list in memory, which starts as null and can only be read here. It sits next
 * to private SharedPreferences named "SP_GUILD", opened from the application on first access.
 */
package com.cydator.pip

import android.content.Context
import android.content.SharedPreferences
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.model.GmPathRecordList

object RecordHolder {
    private val prefs: SharedPreferences =
        GmLifecycleUtils.application.getSharedPreferences("SP_GUILD", Context.MODE_PRIVATE)


    private var pathRecordList: GmPathRecordList? = null

    fun getPathRecordList(): GmPathRecordList? {
        return pathRecordList
    }
}
