/*
 * Returns the screen width and height in pixels, read from the context's display metrics at each
 * call.
 */
package com.cydator.pip

import android.content.Context

object AppInfoUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
