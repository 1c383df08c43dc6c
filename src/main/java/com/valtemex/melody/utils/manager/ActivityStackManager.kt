package com.valtemex.melody.utils.manager

import android.app.Activity
import java.util.Stack

/**
 * The open activities in start order; every activity adds itself when created and removes itself
 * when destroyed, so the last one is the one on top.
 */
object ActivityStackManager {

    private val stack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        stack.remove(activity)
        stack.push(activity)
    }

    /**
     * Drops activity from the stack, and finishes it too when finish is set.
     */
    fun removeActivity(activity: Activity, finish: Boolean) {
        stack.remove(activity)
        if (finish && !activity.isFinishing) {
            activity.finish()
        }
    }

    fun getTopActivity(): Activity? = if (stack.isEmpty()) null else stack.peek()

    /**
     * A copy of the stack, bottom first, so callers can finish activities while walking it.
     */
    fun getActivityStack(): List<Activity> = ArrayList(stack)
}
