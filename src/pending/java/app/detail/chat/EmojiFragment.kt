package app.detail.chat

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.detail.post.EmojiAdapter
import app.list.BaseFragment2
import com.valtemex.melody.R
import com.valtemex.melody.utils.emoji.category.DefaultEmojiCategory
import g.z.a.a.b
import n.r2.q_2

/**
 * @desc： 表情列表
 */
class EmojiFragment : BaseFragment2() {

    /**
     * Defaults to a no-op, so taps before a listener is assigned are ignored.
     */
    var onItemClickListener: (String) -> Unit = {}

    override val layoutId: Int
        get() = R.layout.layout_emoji
    override val title: String
        get() = TODO("Not yet implemented")

    override fun setupViews(savedInstanceState: Bundle?) {
        val rvEmoji = requireView().findViewById<RecyclerView>(R.id.rv_emoji)
        // Seven emojis per row.
        rvEmoji.layoutManager = GridLayoutManager(requireContext(), 7)

        val adapter = EmojiAdapter(requireContext())
        adapter.setNewData(q_2.uy(DefaultEmojiCategory().emojis))

        // 底部留白，高度由 50 换算
        val footView = View(requireContext())
        footView.layoutParams = ViewGroup.LayoutParams(
            MATCH_PARENT,
            b.a(50)
        )
        // Footer leaves blank space so the last row can scroll clear of the bottom edge.
        adapter.addFooterView(footView)

        requireView().findViewById<RecyclerView>(R.id.rv_emoji).adapter = adapter

        // Passes the tapped emoji's unicode string, looked up by position in the adapter data.
        adapter.setOnItemClickListener { _, _, position ->
            onItemClickListener(adapter.data[position].unicode)
        }
    }
}
