/*
 * Reports an upload's outcome: the uploaded file's URL, or a failure message.
 */
package com.cydator.listener

interface UploadCallback {
    fun onUploadSuccess(url: String)

    fun onUploadFailed(msg: String)
}
