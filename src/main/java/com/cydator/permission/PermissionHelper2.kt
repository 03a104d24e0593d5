package com.cydator.permission

import android.Manifest
import android.app.Activity
import com.cydator.sdk.common.base.inerface.GmOnPermissionResult
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

/**
 * The overlay (draw over other apps) permission the small window needs.
 */
object PermissionHelper2 {

    /**
     * Checked on each call; nothing is cached.
     */
    fun hasFloatPermission(activity: Activity): Boolean =
        XXPermissions.isGranted(activity, Manifest.permission.SYSTEM_ALERT_WINDOW)

    /** Sends the user to the overlay setting and answers whether it was granted. */
    fun requestFloatPermission(activity: Activity, result: GmOnPermissionResult) {
        // A refusal answers false whether or not the user chose never to be asked again; the
        // permission lists are not passed on.
        XXPermissions.with(activity).permission(Manifest.permission.SYSTEM_ALERT_WINDOW).request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                result.permissionResult(true)
            }

            override fun onDenied(permissions: List<String>, never: Boolean) {
                result.permissionResult(false)
            }
        })
    }
}
