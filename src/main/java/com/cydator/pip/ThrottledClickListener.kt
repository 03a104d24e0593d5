/*
 * Drops clicks that arrive within debounceIntervalMillis (800 ms by default) of the last accepted
 * one, and forwards the rest to the ClickAction callback. Subclasses must also be ClickAction, or
 * the cast throws.
 */
package com.cydator.pip

import android.view.View
import com.cydator.ui.ClickAction

// 防抖点击监听器
abstract class ThrottledClickListener(private val debounceIntervalMillis: Long = 800) : View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // The test is strictly greater. With 800 ms, a click at t=1000 after one at t=200 is
        // dropped, while one at t=1001 passes. The first click always passes because lastClickTime
        // starts at 0.
        if ((currentTime - lastClickTime) > debounceIntervalMillis) {
            // Only accepted clicks move the window; dropped clicks do not extend it.
            lastClickTime = currentTime
            // 交由 ClickAction 持有的回调处理点击
            (this as ClickAction).callback.invoke(v)
        }
    }
}
