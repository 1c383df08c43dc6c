package app.home.dynamic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicInteger

/**
 * Number of notifications that arrived since the user last opened them; the home page shows a
 * badge while it is above 0.
 */
object UnreadCounter {

    private val mCount = AtomicInteger(0)

    private val mCountLiveData = MutableLiveData(0)

    val unreadCount: LiveData<Int>
        get() = mCountLiveData

    /**
     * Adds [delta] unread notifications. Callable from any thread: push messages arrive off the
     * main thread, so the new count is posted.
     */
    fun update(delta: Int) {
        val count = mCount.updateAndGet { (it + delta).coerceAtLeast(0) }
        mCountLiveData.postValue(count)
    }

    fun getCount(): Int = mCount.get()

    /**
     * The user opened the notifications: nothing is unread any more.
     */
    fun clear() {
        mCount.set(0)
        mCountLiveData.postValue(0)
    }
}
