/*
 * Single enum instance that keeps registered activities in the order they were added, and whose
 * finishAll finishes every tracked activity and then empties the list.
 */
package app.common

import android.app.Activity
import android.util.Log

enum class ActivityStack {
    INSTANCE;

    private val mActivities: ArrayList<Activity> = ArrayList()

    fun add(activity: Activity) {
        Log.d("activity_stack", "add activity " + activity.localClassName)
        mActivities.add(activity)
    }

    fun finish(activity: Activity) {
        Log.d("activity_stack", "finish activity " + activity.localClassName)
        // This only drops the activity from the list and does not call finish on it.
        mActivities.remove(activity)
    }

    fun finishAll() {
        Log.d("activity_stack", "finish all")
        for (activity in mActivities) {
            Log.d("activity_stack", "finish activity " + activity.localClassName)
            activity.finish()
        }
        // The list is emptied after the loop, so the loop runs over a list that does not change.
        mActivities.clear()
    }
}
