/*
 * Root view of the float window. It lets the touch listener claim a gesture away from its
 * children, and it reports layouts and configuration changes to its listeners.
 */
package com.cydator.sdk.feature.floatview

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.cydator.touch.TouchListener

/**
 * The float window's root view. Its touch listener sees every touch first; once it consumes one
 * (a drag or a pinch) the views inside get a cancel and no more of that gesture.
 */
class GmFloatWindow(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var configurationChangedListener: FloatViewController? = null
    private var touchListener: TouchListener? = null
    private var layoutListener: LayoutListenerAdapter? = null
    /**
     * True once the listener has claimed the current gesture. It is reset on every ACTION_DOWN.
     */
    private var consuming = false

    fun setTouchListener(listener: TouchListener) {
        touchListener = listener
    }

    fun setLayoutListener(listener: LayoutListenerAdapter) {
        layoutListener = listener
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            consuming = false
        }
        // The listener sees each event, even after it has claimed the gesture. The cancel goes
        // only once, on the first event it consumes.
        if (touchListener?.onTouch(event) == true && !consuming) {
            consuming = true
            // The cancel is a copy, so the original event is not altered; the copy is recycled
            // after use.
            val cancel = MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL }
            super.dispatchTouchEvent(cancel)
            cancel.recycle()
        }
        // For example, if DOWN is not consumed but a MOVE is, the children get DOWN and then
        // CANCEL, and every later event is swallowed here with true.
        return consuming || super.dispatchTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Called after the children are laid out, so the listener sees final sizes.
        layoutListener?.onLayout(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the change on to the controller, if one is set.
        configurationChangedListener?.onConfigurationChanged(newConfig)
    }
}
