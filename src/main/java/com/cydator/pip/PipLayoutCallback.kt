package com.cydator.pip

import android.app.Activity
import android.view.View

/**
 * Once the float window shows: the game's view appears and plays in it, and the game's activity
 * goes to the background.
 */
class PipLayoutCallback(private val manager: GamePipManager, private val activity: Activity) : (View) -> Unit {
    override fun invoke(window: View) {
        manager.getFloatView().containerFl.visibility = View.VISIBLE
        manager.gameView?.let { manager.resumeView(it) }
        // Runs after the view shows in the float window; true sends the task back even when this
        // activity is not its root.
        activity.moveTaskToBack(true)
    }
}
