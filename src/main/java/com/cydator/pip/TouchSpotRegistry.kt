/*
 * Keeps tap and swipe spot views keyed by tag in two maps. On removal, it detaches the view from
 * the current top activity's decor view before dropping its entry. Tap spots can be added, looked
 * up and removed; swipe spots can only be looked up and removed here. ArrayMap is not thread-safe
 * and removal calls removeView, so these calls belong on the main thread.
 */
package com.cydator.pip

import android.app.Activity
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.view.GmTouchSpotView
import com.cydator.sdk.feature.view.GmTouchSwipeSpotView

object TouchSpotRegistry {
    /**
     * This map is public, so other code can change it directly and bypass the duplicate check in
     * addSpotView.
     */
    val touchSpotViews: ArrayMap<String, GmTouchSpotView?> = ArrayMap<String, GmTouchSpotView?>()
    private val swipeSpotViews: ArrayMap<String, GmTouchSwipeSpotView?> = ArrayMap<String, GmTouchSwipeSpotView?>()

    fun addSpotView(tag: String, view: GmTouchSpotView) {
        // An existing tag keeps its first view; a second add with the same tag is ignored rather
        // than replacing it.
        if (touchSpotViews.containsKey(tag)) {
            return
        }
        touchSpotViews.put(tag, view)
    }

    fun getSpotView(tag: String): GmTouchSpotView? {
        // Values are nullable, so a null return can mean either a missing tag or a stored null.
        if (touchSpotViews.containsKey(tag)) {
            return touchSpotViews.get(tag)
        }
        return null
    }

    fun removeSpotView(tag: String) {
        if (touchSpotViews.containsKey(tag)) {
            val view: GmTouchSpotView? = getSpotView(tag)
            if (view != null) {
                // The view is only detached if it is a child of the current top activity's decor
                // view.
                val topActivity: Activity? = GmLifecycleUtils.getTopActivity()
                if (topActivity != null) {
                    val window: Window? = topActivity.getWindow()
                    if (window != null) {
                        val decorView: View? = window.getDecorView()
                        if (decorView != null) {
                            (decorView as ViewGroup).removeView(view)
                        }
                    }
                }
            }
            // The entry is dropped even when no activity, window or decor view was found, so the
            // registry forgets the view either way.
            touchSpotViews.remove(tag)
        }
    }

    fun getSwipeSpotView(tag: String): GmTouchSwipeSpotView? {
        if (swipeSpotViews.containsKey(tag)) {
            return swipeSpotViews.get(tag)
        }
        return null
    }

    fun removeSwipeSpotView(tag: String) {
        if (swipeSpotViews.containsKey(tag)) {
            val view: GmTouchSwipeSpotView? = getSwipeSpotView(tag)
            if (view != null) {
                val topActivity: Activity? = GmLifecycleUtils.getTopActivity()
                if (topActivity != null) {
                    val window: Window? = topActivity.getWindow()
                    if (window != null) {
                        val decorView: View? = window.getDecorView()
                        if (decorView != null) {
                            (decorView as ViewGroup).removeView(view)
                        }
                    }
                }
            }
            // As with tap spots, the entry is removed even if the view could not be detached.
            swipeSpotViews.remove(tag)
        }
    }
}
