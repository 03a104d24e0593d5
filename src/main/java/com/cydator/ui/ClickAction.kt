package com.cydator.ui

import android.view.View

/** What a click does. */
interface ClickAction {
    /**
     * Run on click, with the clicked view as its argument.
     */
    val callback: (View) -> Unit
}
