/*
 * Records the application and follows activity lifecycle events to track the current top activity.
 * init must run first, which GmInitProvider does at startup.
 */
package com.cydator.sdk.common.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * The application and its top activity (the last one created or resumed that is not destroyed).
 */
object GmLifecycleUtils : Application.ActivityLifecycleCallbacks {
    /**
     * Reading this before init throws, because it is lateinit.
     */
    lateinit var application: Application
    /**
     * A weak reference, so a finished activity can still be collected.
     */
    private var topActivity: WeakReference<Activity>? = null

    fun init(app: Application) {
        application = app
        app.registerActivityLifecycleCallbacks(this)
    }

    fun getTopActivity(): Activity? = topActivity?.get()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Both creation and resume claim the top spot. For example, if A is resumed and B is
        // created, the top is B; returning to A makes A the top again.
        topActivity = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        topActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Only the current top is cleared. If A is destroyed in the background while B is on top,
        // B stays.
        if (getTopActivity() === activity) {
            topActivity = null
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
