package com.cydator.sdk.feature.floatview

import android.view.View

/**
 * Hands the float window's first layout after it is shown to the callback, once a showing.
 */
class LayoutListenerAdapter(private val callback: (View) -> Unit) {
    private var laidOutIn: Any? = null

    fun onLayout(window: View) {
        // Before the window is added there is no parent and nothing happens.
        val showing = window.parent ?: return
        // Parents are compared by identity; adding the window again gives it a new parent, so the
        // callback runs once more.
        if (laidOutIn !== showing) {
            laidOutIn = showing
            callback(window)
        }
    }
}
