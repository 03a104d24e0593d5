/*
 * Serves as a click handler that closes the given dialog, whatever view was clicked.
 */
package com.cydator.dialog

import android.view.View

/** Closes its dialog. */
internal class BackClickListener(private val dialog: ClickGuideDialog) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismissAllowingStateLoss()
    }
}
