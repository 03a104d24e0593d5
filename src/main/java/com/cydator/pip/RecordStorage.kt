/*
 * Shared recording state: the path of a "record" folder under the app's external cache, the active
 * PathRecorder if there is one, and a mode number starting at 1.
 */
package com.cydator.pip

import com.cydator.record.PathRecorder
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import java.io.File

object RecordStorage {
    val recordDirPath: String
    var currentRecorder: PathRecorder? = null
    var recordMode: Int = 1

    init {
        // Only the path is computed here; the directory itself is not created.
        val dir = File(GmLifecycleUtils.application.getExternalCacheDir(), "record")
        recordDirPath = dir.getAbsolutePath()
    }
}
