package com.cydator.sdk.common.base.inerface

interface GmOnPermissionResult {
    /** true when the permission was granted. */
    fun permissionResult(result: Boolean?)
}
