package com.cydator.sdk.common.base.hook

import android.app.Activity
import android.app.Instrumentation
import android.os.Bundle
import java.lang.reflect.Modifier

/**
 * The activity thread's Instrumentation, put in its place by install(): while enterPip is set, the
 * activity playing in the small window (inPipActivity) is kept from being paused and stopped as long
 * as the lifecycle callback says it still plays there. It carries the original's state, and the
 * lifecycle calls it lets through and finish go to the original.
 */
class GmInstrumentation private constructor(private val base: Instrumentation) : Instrumentation() {
    /**
     * Pause and stop are held back only when this is set, the activity name matches inPipActivity
     * and the lifecycle callback answers true.
     */
    var enterPip = false
    /**
     * Compared with Activity.localClassName, the class name without the package prefix.
     */
    var inPipActivity: String? = null
    private var lifeCycleCall: LifeCycleCall? = null

    /** Asked whether the activity in the small window keeps running when it would be paused or stopped. */
    interface LifeCycleCall {
        fun keepRunning(activity: Activity): Boolean
    }

    fun setOnLifeCycleCall(call: LifeCycleCall?) {
        lifeCycleCall = call
    }

    private fun keepsRunning(activity: Activity): Boolean =
        enterPip && activity.localClassName == inPipActivity && lifeCycleCall?.keepRunning(activity) == true

    override fun callActivityOnPause(activity: Activity) {
        // Skipping the call leaves the activity resumed; its onPause is not called.
        if (!keepsRunning(activity)) {
            base.callActivityOnPause(activity)
        }
    }

    override fun callActivityOnStop(activity: Activity) {
        if (keepsRunning(activity)) {
            // the activity's performStop checks that onStop reached Activity's own; it was not due
            Activity::class.java.getDeclaredField("mCalled").apply { isAccessible = true }.setBoolean(activity, true)
        } else {
            base.callActivityOnStop(activity)
        }
    }

    override fun finish(resultCode: Int, results: Bundle?) {
        base.finish(resultCode, results)
    }

    companion object {
        private var instance: GmInstrumentation? = null

        /** Whether install() put it in the activity thread. */
        @JvmStatic
        var isInitSuccess = false

        @JvmStatic
        fun getInstance(): GmInstrumentation = instance ?: install()

        /**
         * Replaces the activity thread's Instrumentation with a GmInstrumentation that carries the
         * original's state, so the activities launched from now on use it.
         */
        @JvmStatic
        fun install(): GmInstrumentation {
            val gm = try {
                val threadClass = Class.forName("android.app.ActivityThread")
                val thread = threadClass.getMethod("currentActivityThread").invoke(null)
                val field = threadClass.getDeclaredField("mInstrumentation").apply { isAccessible = true }
                // An earlier install leaves a GmInstrumentation here, which is reused, so wrapping
                // never nests.
                val original = field.get(thread) as Instrumentation
                (original as? GmInstrumentation ?: GmInstrumentation(original).also { gm ->
                    for (state in Instrumentation::class.java.declaredFields) {
                        // Only instance fields are copied; static ones are shared already.
                        if (!Modifier.isStatic(state.modifiers)) {
                            state.isAccessible = true
                            state.set(gm, state.get(original))
                        }
                    }
                    // Put in the thread only after the copy, so the thread never holds one without
                    // the original's state.
                    field.set(thread, gm)
                }).also { isInitSuccess = true }
            } catch (e: Exception) {
                // With this false, no pause or stop is held back, because the activity thread
                // keeps its own Instrumentation.
                isInitSuccess = false
                GmInstrumentation(Instrumentation())
            }
            // Kept after a failure too, so later getInstance calls do not try again.
            instance = gm
            return gm
        }
    }
}
