package com.cydator.pip

import com.cydator.sdk.common.base.hook.GmInstrumentation

/**
 * The float window's close: the game leaves the small window and stays paused.
 */
class PipHost(private val manager: GamePipManager) : () -> Unit {
    override fun invoke() {
        // Cleared first, so the game's next pause and stop go through to the activity.
        GmInstrumentation.getInstance().enterPip = false
        manager.dismissOrRestore(false)
    }
}
