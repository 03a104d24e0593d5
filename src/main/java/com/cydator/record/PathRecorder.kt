package com.cydator.record

import android.app.Activity
import android.content.Context
import com.cydator.pip.RecordStorage
import com.cydator.pip.WindowCallbackRegistry
import com.cydator.sdk.feature.view.GmPathRecordSpotView
import com.cydator.touch.WindowCallbackListener

/**
 * Records the touch path on an activity's window.
 */
class PathRecorder(context: Context) : WindowCallbackRegistry() {
    val pathRecordSpotView = GmPathRecordSpotView(context)

    /** Starts recording the activity's touches, as the current recorder. */
    fun start(activity: Activity) {
        // The newest started recorder is the current one; an earlier one stops being current.
        RecordStorage.currentRecorder = this
        wrap(activity.window, WindowCallbackListener(this))
    }
}
