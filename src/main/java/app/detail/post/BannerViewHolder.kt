package app.detail.post

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of one recommend-banner page; the page is built in code, so it only keeps its root view.
 */
class BannerViewHolder(val view: View) : RecyclerView.ViewHolder(view)
