/*
 * Shows a fullscreen black preview of a shared bitmap.
 */
package com.cydator.dialog

import android.app.DialogFragment
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.lang.ref.WeakReference

/**
 * Shows the bitmap imageRef holds, full screen; a tap closes it.
 */
class ImagePreviewDialog : DialogFragment() {
    companion object {
        /**
         * The caller must set this before the dialog shows. A reference that is unset or already
         * cleared leaves the ImageView empty, because setImageBitmap receives null.
         */
        var imageRef: WeakReference<Bitmap?>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies a no-title fullscreen theme so the image fills the screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(activity).apply {
            setBackgroundColor(Color.BLACK)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageBitmap(imageRef?.get())
            // Dismissing with state loss allowed means a tap after the activity has saved its
            // state does not throw.
            setOnClickListener { dismissAllowingStateLoss() }
        }
}
