package com.cydator.sdk.feature.model

/**
 * One entry of the small-window config. A list entry applies to the SDK level targetVersion names
 * (empty: any); which fields it uses depends on its list: pipMode, scale, timeMillis, the hook
 * fields, or the invoke fields (a method of the game view, or of the view of class
 * invokeMethodTarget, called with ";"-separated argument types and values).
 */
data class FennoNoPipConfigItem(
    val targetVersion: String = "",
    val pipMode: Int? = null,
    val scale: Int? = null,
    val timeMillis: Long? = null,
    val isHookSurfaceView: Boolean = false,
    val hookClassName: String = "",
    val hookMethods: String = "",
    val invokeMethodName: String? = null,
    val invokeMethodPramsType: String? = null,
    val invokeMethodArgs: String? = null,
    val invokeMethodTarget: String? = null
)

/**
 * The small-window config: the mode (0 system picture-in-picture, 1 float window), the web page
 * scale and the delay before resuming, per SDK level; the hooks; whether a surface keeps its size;
 * and the methods called on pause and on resume.
 */
data class FennoNoPipConfig(
    val pipMode: List<FennoNoPipConfigItem>? = null,
    val webScale: List<FennoNoPipConfigItem>? = null,
    val delayResume: List<FennoNoPipConfigItem>? = null,
    val hookConfigs: List<FennoNoPipConfigItem>? = null,
    val fixedSize: Boolean = false,
    val pauseInvokeConfigs: ArrayList<FennoNoPipConfigItem>? = null,
    val resumeInvokeConfigs: ArrayList<FennoNoPipConfigItem>? = null
)
