package com.cydator.sdk.feature.utils

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Finds views in a view tree, breadth first.
 */
object FennoNoViewTreeManager {
    /**
     * Matched by name along the superclass chain, so subclasses of this view also count, and the
     * class need not be present for the check to run.
     */
    private const val X5_WEB_VIEW = "com.tencent.smtt.sdk.WebView"

    /** The game's render view: the first SurfaceView, WebView or X5 WebView under root. */
    fun findTargetView(root: View): View? =
        find(root) { it is SurfaceView || it is WebView || isTxWebView(it) }

    /** Whether the view is a Tencent X5 WebView (or extends it). */
    fun isTxWebView(view: View): Boolean {
        var type: Class<*>? = view.javaClass
        while (type != null) {
            if (type.name == X5_WEB_VIEW) {
                return true
            }
            type = type.superclass
        }
        return false
    }

    /** The first view under root whose class has this name (qualified or simple). */
    fun findInvokeMatchingView(root: ViewGroup, className: String): View? =
        find(root) { it.javaClass.name == className || it.javaClass.simpleName == className }

    /**
     * Breadth first: a shallower match wins over a deeper one, and the root itself is tested
     * first. Null when nothing matches.
     */
    private fun find(root: View, matches: (View) -> Boolean): View? {
        val queue = ArrayDeque<View>()
        queue.add(root)
        while (queue.isNotEmpty()) {
            val view = queue.removeFirst()
            if (matches(view)) {
                return view
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    queue.add(view.getChildAt(i))
                }
            }
        }
        return null
    }
}
