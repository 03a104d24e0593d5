/*
 * Parses the small-window config from a JSON asset once per instance and exposes its lists with
 * defaults. A missing or unreadable config gives empty lists and false.
 */
package com.cydator.pip

import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.model.FennoNoPipConfig
import com.cydator.sdk.feature.model.FennoNoPipConfigItem
import com.google.gson.Gson

/**
 * The small-window config, read from assets/gamehelper_pip_config.json.
 */
class PipConfigStore {
    /**
     * Any exception leaves the config null for the life of this instance. That includes a missing
     * asset, bad JSON, or the application not yet set in GmLifecycleUtils.
     */
    var pipConfig: FennoNoPipConfig? = try {
        GmLifecycleUtils.application.assets.open("gamehelper_pip_config.json").reader().use {
            Gson().fromJson(it, FennoNoPipConfig::class.java)
        }
    } catch (e: Exception) {
        null
    }

    fun getHookConfigs(): List<FennoNoPipConfigItem?> = pipConfig?.hookConfigs ?: emptyList()

    fun isNeedFixedSize(): Boolean = pipConfig?.fixedSize ?: false

    /**
     * Never actually null despite the nullable type. When unset, the caller gets a fresh empty
     * list that is not part of the config.
     */
    fun getPauseInvokeConfigs(): ArrayList<FennoNoPipConfigItem>? = pipConfig?.pauseInvokeConfigs ?: ArrayList()

    fun getResumeInvokeConfigs(): ArrayList<FennoNoPipConfigItem>? = pipConfig?.resumeInvokeConfigs ?: ArrayList()

    companion object {
        // The asset is read on first access, so this must come after GmLifecycleUtils.init.
        val instance: PipConfigStore by lazy { PipConfigStore() }
    }
}
