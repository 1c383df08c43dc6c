/*
 * Shows a seven-column grid of the default emoji category and reports the tapped emoji's unicode
 * string through onItemClickListener. onFragmentCreated reads the fragment's view, so it relies on
 * the view already existing, then builds the grid, fills the adapter, appends a spacer footer and
 * wires clicks last.
 */
package app.emoji.panel

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.detail.post.EmojiAdapter
import app.list.BaseFragment2
import com.valtemex.melody.R
import com.valtemex.melody.utils.emoji.category.DefaultEmojiCategory
import com.valtemex.melody.utils.DensityUtils

class EmojiPanelFragment : BaseFragment2() {

    /**
     * Defaults to a no-op, so taps before a host assigns a listener are ignored.
     */
    var onItemClickListener: (String) -> Unit = { }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pannel_emoji
    }

    override fun getPageName(): String {
        return "EmojiPanelFragment"
    }

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_emoji)
        // Seven emoji per row.
        rv.layoutManager = GridLayoutManager(requireContext(), 7)
        val adapter = EmojiAdapter(requireContext())

        val emojis = DefaultEmojiCategory()
        adapter.setNewData(emojis.getEmojis().toList())

        // Empty footer so the last row is not hidden behind the panel edge
        val footerView = View(requireContext())
        footerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(50))
        adapter.addFooterView(footerView)

        rv.adapter = adapter

        // The tapped position indexes adapter.data, whose entries supply the unicode string passed
        // to the host.
        adapter.setOnItemClickListener { _, _, position ->
            onItemClickListener.invoke(adapter.data[position].unicode)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
