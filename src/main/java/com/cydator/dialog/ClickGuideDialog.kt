/*
 * Shows a full-screen dialog whose layout comes from the activity's ThemeHelper and which hosts a
 * WebView loading the address from ResourceUtils.getGuideUrl(). onCreateView builds and wires the
 * content, onActivityCreated drops the title bar before the base class attaches that content, and
 * onStart stretches the window to the whole screen with a dimmed, transparent background.
 */
package com.cydator.dialog

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.cydator.theme.ThemeHelper
import com.cydator.util.ResourceUtils

internal class ClickGuideDialog : DialogFragment() {
    /**
     * Stays null when ThemeHelper.from gives null or the inflate fails; onCreateView then returns
     * null and every view setup is skipped.
     */
    var guideView: View? = null
    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val helper = ThemeHelper.from(activity)
        val view = helper?.inflate("gamehelper_click_guide")
        guideView = view
        if (view != null) {
            val appbar = ResourceUtils.findView(view, "appbar")
            // 12dp on the left, 10dp top and bottom, nothing on the right.
            appbar.setPadding(
                ResourceUtils.dpToPx(12f, appbar.context),
                ResourceUtils.dpToPx(10f, appbar.context),
                0,
                ResourceUtils.dpToPx(10f, appbar.context)
            )
            val back = ResourceUtils.findView(view, "back")
            ResourceUtils.setOnClick(back, BackClickListener(this))
            val webview = ResourceUtils.findView(view, "webview") as WebView
            val webSettings: WebSettings = webview.settings
            webSettings.javaScriptEnabled = true
            webSettings.setSupportZoom(true)
            webSettings.useWideViewPort = true
            webSettings.builtInZoomControls = true
            // Pinch zoom stays available through the built-in controls while their on-screen
            // buttons are hidden.
            webSettings.displayZoomControls = false
            webSettings.loadWithOverviewMode = true
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            webview.loadUrl(ResourceUtils.getGuideUrl().getValue() as String?)
        }
        return guideView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // requestFeature has to run before the dialog gets content, and DialogFragment sets the
        // content view inside super.onActivityCreated, so this call must come first.
        val window: Window? = dialog.getWindow()
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        if (dialog != null) {
            val window = dialog.window ?: return
            // Size is set both on these params and through setLayout; setAttributes below applies
            // the 0.5 dim as well.
            val params: WindowManager.LayoutParams = window.getAttributes()
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.dimAmount = 0.5f
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            window.setAttributes(params)
            // The transparent background leaves only the layout's own drawing on top of the dimmed
            // screen.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
