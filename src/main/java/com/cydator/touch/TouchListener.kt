package com.cydator.touch

import android.view.MotionEvent

/**
 * Implemented by whatever sees a window's touches before its views.
 */
interface TouchListener {
    /** Sees a touch before the views do; true consumes it. */
    fun onTouch(event: MotionEvent): Boolean
}
