/*
 * Shows the default emoji set in a seven-column grid with a blank footer at the bottom. Each
 * tapped emoji's unicode string is reported to a callback the host assigns. The callback defaults
 * to a no-op, so taps do nothing until a host sets onItemClickListener.
 */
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
import com.valtemex.melody.utils.DensityUtils

/**
 * @desc： 表情列表
 */
class EmojiFragment : BaseFragment2() {

    var onItemClickListener: (String) -> Unit = {}

    override fun getLayoutId(): Int =
        R.layout.layout_emoji
    override fun getTitle(): String =
        TODO("Not yet implemented")

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        val rvEmoji = requireView().findViewById<RecyclerView>(R.id.rv_emoji)
        rvEmoji.layoutManager = GridLayoutManager(requireContext(), 7)

        val adapter = EmojiAdapter(requireContext())
        adapter.setNewData(DefaultEmojiCategory().emojis.toMutableList())

        // 底部留白，高度由 50 换算
        val footView = View(requireContext())
        // The gap is given as 50 dp and converted to pixels, so it keeps the same physical height
        // on every screen density.
        footView.layoutParams = ViewGroup.LayoutParams(
            MATCH_PARENT,
            DensityUtils.dp2px(50)
        )
        adapter.addFooterView(footView)

        requireView().findViewById<RecyclerView>(R.id.rv_emoji).adapter = adapter

        // Only the tapped emoji's unicode string is passed on, looked up by position in
        // adapter.data. The view and adapter arguments are ignored.
        adapter.setOnItemClickListener { _, _, position ->
            onItemClickListener(adapter.data[position].unicode)
        }
    }
}
