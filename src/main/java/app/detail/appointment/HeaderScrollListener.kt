package app.detail.appointment

import androidx.recyclerview.widget.RecyclerView

/**
 * Fades the appointment page's title bar in as its post list scrolls up: see-through at the top,
 * opaque once the list has moved by headerHeight pixels.
 */
class HeaderScrollListener(
    private val runnable: HeaderScrollRunnable,
    private val headerHeight: Float
) : RecyclerView.OnScrollListener() {

    private var scrolled = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrolled = (scrolled + dy).coerceAtLeast(0)
        val alpha = if (headerHeight <= 0f) 1f else (scrolled / headerHeight).coerceAtMost(1f)
        runnable.fragment.setHeaderAlpha(alpha)
    }
}
