package com.cydator.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.cydator.log.LogUtils
import com.cydator.pip.ThrottledClickListener
import com.cydator.theme.ThemeHelper
import com.cydator.ui.ClickAction
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.seldeno.h5game.tools.MResource

/**
 * The game helper's resources, looked up by name in the application (see MResource), its clicks,
 * toasts and log.
 */
object ResourceUtils {
    /**
     * Always the application context, so nothing here holds an activity, and inflated views get
     * the application's theme.
     */
    private val context: Context
        get() = GmLifecycleUtils.application

    private fun id(type: String, name: String) = MResource.getIdByName(context, type, name)

    /**
     * attachToRoot is false: root only supplies layout params, and the caller adds the view
     * itself.
     */
    fun inflateLayout(name: String, root: ViewGroup?): View =
        LayoutInflater.from(context).inflate(id("layout", name), root, false)

    /**
     * Throws when no view has that id, rather than returning null.
     */
    fun findView(root: View, idName: String): View = root.findViewById<View>(id("id", idName))!!

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, plus 0.5, so 28px.
     */
    fun dpToPx(dp: Float, context: Context): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** The drawable of that name, or null when there is none. */
    fun getDrawable(name: String): Drawable? = id("drawable", name).takeIf { it != 0 }?.let { context.getDrawable(it) }

    /** Styles of the application's theme. */
    val themeHelper: ThemeHelper
        get() = ThemeHelper(context)

    /** A click that does not repeat within the debounce interval. */
    fun setOnClick(view: View, listener: (View) -> Unit) {
        // The same object is the throttled listener and the ClickAction whose callback holds the
        // click code.
        view.setOnClickListener(object : ThrottledClickListener(), ClickAction {
            override val callback = listener
        })
    }

    fun getGuideUrl() = GuideUrl

    /** The click guide's page, on the game helper's server. */
    object GuideUrl {
        fun getValue(): Any? = "https://uploads.example/business/assistant/guide.html"
    }

    fun printLog(msg: String) {
        LogUtils.log("gamehelper", msg)
    }

    /** Shows the toast on the main thread. */
    fun showToast(msg: String) {
        val show = Runnable { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
        // Toast needs a looper thread; off the main thread the toast is posted there, on it the
        // toast shows at once.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
    }
}
