package com.cydator.log

import com.seldeno.h5game.tools.AggH5Log

/**
 * The game helper's log, through AggH5Log's switch and levels.
 */
object LogUtils {
    fun log(tag: String, msg: String) = AggH5Log.d(tag, msg)

    /**
     * Errors always go under the tag "gamehelper".
     */
    fun error(msg: String) = AggH5Log.e("gamehelper", msg)
}
