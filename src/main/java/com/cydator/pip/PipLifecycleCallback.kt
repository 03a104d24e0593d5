package com.cydator.pip

import android.app.Activity
import android.view.View
import com.cydator.sdk.common.base.hook.GmInstrumentation

/**
 * Keeps the game's activity running while its view plays in the float window.
 */
class PipLifecycleCallback(private val manager: GamePipManager, private val gameView: View) : GmInstrumentation.LifeCycleCall {
    /**
     * Identity check: true only while the game view is a direct child of the float window's
     * container.
     */
    override fun keepRunning(activity: Activity): Boolean = gameView.parent === manager.getFloatView().containerFl
}
