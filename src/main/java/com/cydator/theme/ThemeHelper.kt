/*
 * Wraps a context so that layouts and styles are looked up by resource name through MResource, and
 * layouts are inflated with that context's theme.
 */
package com.cydator.theme

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.seldeno.h5game.tools.MResource

/**
 * Layouts inflated and styles found by name, in a context's theme.
 */
class ThemeHelper(private val context: Context) {

    /**
     * Inflated without a parent, so the layout_ attributes on the layout's root are not applied.
     */
    fun inflate(name: String): View? = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", name), null)

    fun getStyleId(name: String): Int = MResource.getStyleId(context, name)

    companion object {
        @JvmStatic
        fun from(activity: Activity?): ThemeHelper? = activity?.let { ThemeHelper(it) }
    }
}
