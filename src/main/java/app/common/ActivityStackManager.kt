/*
 * A process-wide singleton that holds a stack of FragmentActivity references. Callers push each
 * activity onto it, and it can finish them one at a time, by class, from the top, or all at once.
 * The stack is created only by pushActivity, and most other members use it with !!, so
 * pushActivity must run at least once before they are called. exitApp finishes and clears every
 * tracked activity, then ends the process.
 */
package app.common

import android.app.Activity
import android.os.Process
import androidx.fragment.app.FragmentActivity
import java.util.Stack

/*
 * Activity 堆栈管理类
 */
object ActivityStackManager {
    /**
     * Null until the first pushActivity. Entries may be null, and the top is the last element
     * added.
     */
    var activityStack: Stack<FragmentActivity?>? = null
    fun pushActivity(activity: FragmentActivity?) {
        if (null == activityStack) activityStack = Stack()
        // Duplicates are not checked, so pushing the same activity twice stores two entries.
        activityStack!!.add(activity)
    }

    fun exitApp() {
        try {
            // Tracked activities are finished before the process ends. Any exception is swallowed.
            finishAllActivities()
            // 退出应用
            System.exit(0)
            // 杀死进程
            Process.killProcess(Process.myPid())
        } catch (e: Exception) {
        }
    }

    /**
     * 结束某个Activity
     */
    fun finishActivity(activity: Activity?) {
        if (null != activity) {
            // Stack.remove drops only the first equal entry. An activity that is not a
            // FragmentActivity casts to null, so the call then removes the first null entry, if
            // there is one.
            activityStack!!.remove(activity as? FragmentActivity)
            activity.finish()
        }
    }

    /**
     * 结束某个类的Activity
     */
    fun finishActivitiesOfClass(cls: Class<*>) {
        // Removing through the iterator lets the stack shrink while it is walked, without a
        // ConcurrentModificationException.
        val it: MutableIterator<FragmentActivity?> = activityStack!!.iterator()
        while (it.hasNext()) {
            val activity: Activity = it.next() as Activity
            // The class must match exactly, so subclasses of cls are left running.
            if (activity.javaClass == cls) {
                it.remove()
                activity.finish()
            }
        }
    }

    /**
     * 结束所有Activity
     */
    fun finishAllActivities() {
        // Every non-null entry is finished in push order, oldest first, and the stack is then
        // emptied in one step.
        for (i in 0 until this!!.activityStack!!.size) {
            if (null != activityStack!!.get(i)) {
                activityStack!!.get(i)!!.finish()
            }
        }
        activityStack!!.clear()
    }

    /**
     * 结束最接近栈顶的一个Activity
     */
    fun finishTopActivity() {
        // lastElement is the most recently pushed entry. It throws NoSuchElementException on an
        // empty stack.
        val activity: Activity? = activityStack!!.lastElement()
        finishActivity(activity)
    }

    fun getActivityOfClass(cls: Class<*>): Activity? {
        // Returns the earliest-pushed exact class match, or null.
        for (activity in this!!.activityStack!!) {
            if (activity!!.javaClass == cls) {
                return activity
            }
        }
        return null
    }

    /**
     * Returns 0 before anything is pushed, instead of failing on the missing stack.
     */
    val activityCount: Int
        get() = if (null == activityStack) 0 else activityStack!!.size
    

    val topActivity: FragmentActivity?
        get() = activityStack!!.lastElement()
}
