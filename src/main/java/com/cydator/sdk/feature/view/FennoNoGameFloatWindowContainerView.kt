package com.cydator.sdk.feature.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Holds the game's view in the float window. Taps on it are its own (they show the window's
 * controls); they do not reach the game.
 */
class FennoNoGameFloatWindowContainerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * True for every event, including the first DOWN, sends all touches to this container's own
     * onTouchEvent, so child views never get them.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean = true
}
