/*
 * Computes a header height in pixels (status bar height plus the fake action bar dimension, as a
 * Float) and attaches a HeaderScrollListener with that height to the post list's rv RecyclerView.
 */
package app.detail.appointment

import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.weiget.AutoHidePanelRecyclerView

class HeaderScrollRunnable(
    val fragment: AppointmentDialogFragment
) : Runnable {

    override fun run() {
        val headerHeight = StatusBarCompat.getStatusBarHeight(fragment.requireContext()) +
                fragment.resources.getDimension(R.dimen.fake_action_bar_height)
        // Nothing is attached when the post list fragment or its view is null.
        val recyclerView: RecyclerView? =
            fragment.getPostListFragment()?.view?.findViewById<AutoHidePanelRecyclerView>(R.id.rv)
        recyclerView?.addOnScrollListener(
            HeaderScrollListener(this, headerHeight)
        )
    }

}
