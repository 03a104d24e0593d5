package com.cydator.sdk.feature.model

import android.app.Activity
import com.cydator.auth.TokenStore
import com.cydator.device.DeviceIdUtils

/**
 * A shared auto-click plan; useStatus 0 not used yet, 1 used, 2 voted good, 3 voted bad.
 */
data class GmResponseRemoteSimulateClickPlanModel(
    var id: String? = null,
    var author: String? = null,
    var title: String? = null,
    var resolution: String? = null,
    var described: String? = null,
    var cover: String? = null,
    var useStatus: Int? = null
)

/**
 * A player's vote on a plan: type 2 good, 3 bad.
 */
class GmSimulateClickRemotePlanOperateModel private constructor(val token: String, val uuid: String) {
    var id: String? = null
    /**
     * Stays 0 until set and is sent as its decimal text.
     */
    var type: Int = 0

    companion object {
        @JvmStatic
        fun create(activity: Activity): GmSimulateClickRemotePlanOperateModel =
            GmSimulateClickRemotePlanOperateModel(TokenStore.getToken(), DeviceIdUtils.getUuid(activity))
    }
}

/** The recorded touch paths of a plan. */
class GmPathRecordList
