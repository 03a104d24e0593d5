/*
 * Intercepts touch events on a window by replacing its Window.Callback with a wrapper. The wrapper
 * forwards every call to the original callback, but first hands each touch to a path-recording
 * view when a listener is set. Subclasses call wrap once per window. Wrappers are kept in a map
 * keyed by the window's toString, so wrapping the same window again only swaps the listener
 * instead of nesting another wrapper. The listener must be a WindowCallbackListener, because the
 * wrapper reaches the recording view through its owner.
 */
package com.cydator.pip

import android.annotation.TargetApi
import android.os.Build
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import com.cydator.sdk.feature.view.GmPathRecordSpotView
import com.cydator.touch.WindowCallbackListener

open class WindowCallbackRegistry protected constructor() {
    /**
     * Keyed by window.toString(); a window seen before reuses its existing wrapper.
     */
    private val callbacks: HashMap<String, WindowCallbackWrapper> = HashMap<String, WindowCallbackWrapper>()

    /** Wraps the window's callback, once a window, and shows its touches to the listener first. */
    protected fun wrap(window: Window, listener: RecordTouchListener?) {
        // getOrPut builds the wrapper around the current callback and installs it only the first
        // time a window is seen. The listener is then assigned either way. Passing null turns
        // recording off but leaves the wrapper in place.
        callbacks.getOrPut(window.toString()) { WindowCallbackWrapper(window.callback).also { window.callback = it } }
            .recordListener = listener
    }

    /**
     * Passes every Window.Callback method unchanged to the callback it replaced; only
     * dispatchTouchEvent adds behavior.
     */
    private class WindowCallbackWrapper(private val windowCallback: Window.Callback) : Window.Callback {
        var recordListener: RecordTouchListener? = null
        override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
            return windowCallback.dispatchKeyEvent(event)
        }

        override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
            return windowCallback.dispatchKeyShortcutEvent(event)
        }

        override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
            // Recording happens before delegation and does not consume the event. The original
            // callback still receives it and decides the return value.
            if (recordListener != null) {
                // 让路径录制视图先处理触摸事件
                val view: GmPathRecordSpotView = (recordListener as WindowCallbackListener).owner.pathRecordSpotView
                // Events are recorded only while the view's state is 0; in any other state,
                // touches pass through unrecorded.
                if (view.state == 0) {
                    view.recordEvent(motionEvent)
                }
            }
            return windowCallback.dispatchTouchEvent(motionEvent)
        }

        override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
            return windowCallback.dispatchTrackballEvent(event)
        }

        override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
            return windowCallback.dispatchGenericMotionEvent(event)
        }

        override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
            return windowCallback.dispatchPopulateAccessibilityEvent(event)
        }

        @TargetApi(11)
        override fun onCreatePanelView(featureId: Int): View? {
            return windowCallback.onCreatePanelView(featureId)
        }

        override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
            return windowCallback.onCreatePanelMenu(featureId, menu)
        }

        override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
            return windowCallback.onPreparePanel(featureId, view, menu)
        }

        override fun onSearchRequested(): Boolean {
            return windowCallback.onSearchRequested()
        }

        @TargetApi(23)
        override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
            // onSearchRequested(SearchEvent) exists on Window.Callback only from API 23, so older
            // versions return false without delegating.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return windowCallback.onSearchRequested(searchEvent)
            }
            return false
        }

        override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
            windowCallback.onWindowAttributesChanged(attrs)
        }

        override fun onContentChanged() {
            windowCallback.onContentChanged()
        }

        override fun onWindowFocusChanged(hasFocus: Boolean) {
            windowCallback.onWindowFocusChanged(hasFocus)
        }

        override fun onAttachedToWindow() {
            windowCallback.onAttachedToWindow()
        }

        override fun onDetachedFromWindow() {
            windowCallback.onDetachedFromWindow()
        }

        override fun onPanelClosed(featureId: Int, menu: Menu) {
            windowCallback.onPanelClosed(featureId, menu)
        }

        override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
            return windowCallback.onMenuItemSelected(featureId, item)
        }

        override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
            return windowCallback.onMenuOpened(featureId, menu)
        }

        @TargetApi(23)
        override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
            return windowCallback.onWindowStartingActionMode(callback)
        }

        @TargetApi(23)
        override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
            // The typed overload exists only from API 23; below that, null is returned without
            // delegating.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return windowCallback.onWindowStartingActionMode(callback, type)
            }
            return null
        }

        override fun onActionModeStarted(mode: ActionMode?) {
            windowCallback.onActionModeStarted(mode)
        }

        override fun onActionModeFinished(mode: ActionMode?) {
            windowCallback.onActionModeFinished(mode)
        }
    }

    /**
     * A marker interface with no members. The wrapper casts it to WindowCallbackListener to reach
     * the recording view.
     */
    interface RecordTouchListener
}
