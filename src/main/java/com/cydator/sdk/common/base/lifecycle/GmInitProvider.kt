package com.cydator.sdk.common.base.lifecycle

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.cydator.sdk.common.base.hook.GmInstrumentation

/**
 * Starts the game helper with the application: it learns the application and its activities and
 * puts its Instrumentation in place. It serves no data.
 */
class GmInitProvider : ContentProvider() {
    /**
     * Providers are created before Application.onCreate, so this runs early with no call from the
     * game.
     */
    override fun onCreate(): Boolean {
        // Sets GmLifecycleUtils.application before the Instrumentation is installed.
        GmLifecycleUtils.init(context!!.applicationContext as Application)
        GmInstrumentation.install()
        return true
    }

    /**
     * The provider holds no data: every query gives null and every change touches 0 rows.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int = 0
}
