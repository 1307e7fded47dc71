/*
 * Keeps a list of the app's activities that the lifecycle callbacks fill. Each activity is added
 * when it is created and removed when it is destroyed, and the other callbacks do nothing.
 */
package com.github.kr328.clash

import android.app.Activity
import android.app.Application
import android.os.Bundle

// The live activities of the app, oldest first
object ActivityStack : Application.ActivityLifecycleCallbacks, Iterable<Activity> {
    private val activities = mutableListOf<Activity>()

    /**
     * Iterates over a snapshot, so a loop may finish activities, which removes them from the list,
     * without a concurrent modification error.
     */
    override fun iterator(): Iterator<Activity> = activities.toList().iterator()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
