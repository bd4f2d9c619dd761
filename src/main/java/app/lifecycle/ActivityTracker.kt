/*
 * Lifecycle callbacks that keep MyApplication's activity list in step with created and destroyed
 * activities, and record the most recently resumed one as currentActivity. Only the create, resume
 * and destroy events do anything; the other callbacks are empty.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.soldavel.lms.application.MyApplication
import com.soldavel.lms.base.BaseActivity
import com.yalantis.ucrop.UCropActivity

class ActivityTracker(val application: MyApplication) :
    Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        application.activityLinkedList.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        // UCropActivity is skipped, so currentActivity keeps pointing at the previous screen while
        // cropping runs; the cast below assumes every other resumed activity is a BaseActivity.
        if (activity is UCropActivity) return
        application.currentActivity = (activity as BaseActivity)
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {
        application.activityLinkedList.remove(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
