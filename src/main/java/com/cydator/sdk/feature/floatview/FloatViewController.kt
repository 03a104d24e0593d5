package com.cydator.sdk.feature.floatview

import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.WindowManager
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils

/**
 * A window of its own over the screen (an overlay): the subclass builds floatWindow in initViews,
 * showAt adds it to the WindowManager at a place, and layoutParams moves and sizes it.
 */
abstract class FloatViewController {
    /**
     * Taken at construction, so GmLifecycleUtils.application must be set before any subclass is
     * created.
     */
    val windowManager: WindowManager =
        GmLifecycleUtils.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    val layoutParams = WindowManager.LayoutParams().apply {
        @Suppress("DEPRECATION")
        type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else WindowManager.LayoutParams.TYPE_PHONE
        // Not focusable, so keys and the keyboard stay with the window below; no limits lets it go
        // partly off screen.
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        format = PixelFormat.TRANSLUCENT
        // Top left gravity makes x and y the offset of the window's top left corner.
        gravity = Gravity.START or Gravity.TOP
    }

    lateinit var floatWindow: GmFloatWindow

    val mainHandler = Handler(Looper.getMainLooper())

    abstract fun initViews()

    open fun onConfigurationChanged(newConfiguration: Configuration) {}

    fun getFloatLayout(): GmFloatWindow = floatWindow

    /** Shows the window with its top left corner at (x, y), or moves it there when it shows. */
    fun showAt(x: Int, y: Int) {
        layoutParams.x = x
        layoutParams.y = y
        // A null parent means not added yet; adding a view that is already added throws.
        if (floatWindow.parent == null) {
            windowManager.addView(floatWindow, layoutParams)
        } else {
            windowManager.updateViewLayout(floatWindow, layoutParams)
        }
    }
}
