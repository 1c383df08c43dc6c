/*
 * Runs the search screen: a ViewPager whose pages are child fragments, and a text box whose
 * non-empty changes are queued and handed to the visible page after a half-second pause, if that
 * page implements SearchKeywordHandler. searchCurrentPage keeps at most one search going at a
 * time. isSearching blocks new posts, and the handler's completion callback clears the flag and
 * calls searchCurrentPage again to pick up text typed in the meantime. onFragmentCreated must run
 * first, because it installs the adapter and listeners that the other methods reach through
 * requireView. Cancel and back both end by posting an event that hides the search animation.
 */
package app.search

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.home.dynamic.ISelectable
import app.list.BaseFragment2
import app.search.list.SearchGroupFragment
import app.search.list.SearchKeywordHandler
import com.valtemex.melody.R
import com.valtemex.melody.utils.KeyboardUtils
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.weiget.CustomEmojiEditText
import androidx.fragment.app.FragmentPagerAdapter
import java.util.LinkedList

/**
 * 搜索模块
 */
class SearchFragment : BaseFragment2(), ISelectable {
    override fun getLayoutId(): Int {
        return R.layout.fragment_search
    }

    override fun getPageName(): String {
        return "SearchFragment"
    }

    /**
     * True from the moment a delayed search is posted until the page's completion callback runs.
     */
    private var isSearching = false
    /**
     * Queue of every text value typed since the last search. Only the last entry is searched and
     * the rest are dropped, so typing "a", "ab" and "abc" within the delay searches just "abc".
     */
    private val searchingList = LinkedList<String>()
    // 输入停止后延迟多久再搜索（毫秒）
    private val SEARCHING_DELAY = 500L
    /**
     * Bound to the main looper so the delayed search runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Holds the pager's pages by position; the adapter both reads and overwrites entries here.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()

    init {
        fragments.add(SearchGroupFragment())
    }

    private fun animateSearchBox() {
        // Posted so the cancel button has been measured and its width is non-zero.
        requireView().findViewById<LinearLayout>(R.id.ll_search_content).post {
            // 获取取消按钮的宽度。
            val cancelWidth =
                view?.findViewById<TextView>(R.id.tv_cancel)?.width ?: return@post

            (ValueAnimator.ofFloat(
                context?.resources?.getDimension(R.dimen.home_padding_edge_28) ?: 0f,
                cancelWidth.toFloat()
            )).apply {
                // 设置动画的持续时间。
                duration = 300
                start()
                addUpdateListener {
                    // 获取到动画的当前值
                    val animatedValue = it.animatedValue as Float
                    (requireView().findViewById<LinearLayout>(R.id.ll_search_content).layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                        animatedValue.toInt()
                    requireView().findViewById<LinearLayout>(R.id.ll_search_content).requestLayout()
                }
            }
        }
    }

    private fun searchCurrentPage() {
        // 第一层拦截
        if (isSearching) {
            return
        }
        // 第二层拦截
        if (searchingList.isEmpty()) {
            return
        }
        try {

            // 执行操作当前ViewPager Visible的那个fragment
            val vp_search = requireView().findViewById<ViewPager>(R.id.vp_search)
            val f = fragments[vp_search.currentItem]
            // Pages that do not implement SearchKeywordHandler are skipped, and isSearching stays
            // false.
            if (f is SearchKeywordHandler) {

                isSearching = true
                run {
                    mHandler.postDelayed({

                        if (searchingList.isEmpty()) {
                            return@postDelayed
                        }
                        // Only the newest text is used.
                        val s = searchingList.last

                        // The callback re-runs this method, so any text queued while this search
                        // was running starts the next one.
                        f.onKeywordSearch(s) {
                            isSearching = false
                            searchCurrentPage()
                        }

                        // Clearing after the call drops the older queued values that s has already
                        // superseded.
                        searchingList.clear()

                    }, SEARCHING_DELAY)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onBack() {
        // 让导航页面 执行动画...走人
        LiveEventBus.get().with("hide_search_ANIM").post()
        super.onBack()
    }

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        animateSearchBox()
        val et_input = requireView().findViewById<CustomEmojiEditText>(R.id.et_input)
        et_input.requestFocus()

        val vp_search = requireView().findViewById<ViewPager>(R.id.vp_search)
        vp_search.adapter = SearchPagerAdapter()

        et_input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                try {


                    // Empty text clears the visible page's results and hides the delete icon. It
                    // returns before queuing, so no search runs for an empty string.
                    if (s.toString().isEmpty()) {
                        // 执行操作当前ViewPager Visible的那个fragment
                        val f = fragments[requireView().findViewById<ViewPager>(R.id.vp_search).currentItem]
                        if (f is SearchKeywordHandler) {
                            f.clear()
                        }
                        requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility =
                            View.GONE

                        return
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_search_delete).visibility =
                            View.VISIBLE
                    }

                    searchingList += s.toString()
                    searchCurrentPage()


                } catch (e: Throwable) {

                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        requireView().findViewById<ImageView>(R.id.iv_search_delete).setOnSingleClickListener {
            try {
                // Setting empty text goes through the watcher's empty branch, which also clears
                // the page's results.
                requireView().findViewById<CustomEmojiEditText>(R.id.et_input).setText("")
            } catch (e: Throwable) {

            }
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener {
            try {
                // Clears the text, which clears the page through the watcher, then hides the
                // keyboard and drops focus before leaving.
                requireView().findViewById<CustomEmojiEditText>(R.id.et_input).setText("")
                hideKeyboard()
                val f = fragments[requireView().findViewById<ViewPager>(R.id.vp_search).currentItem]
                (f as SearchKeywordHandler).clear()

                requireView().findViewById<CustomEmojiEditText>(R.id.et_input).clearFocus()

                onBack()
            } catch (e: Throwable) {

            }
        }

    }

    /**
     * Does nothing if the fragment is detached and has no context.
     */
    fun hideKeyboard() {
        context?.let {
            KeyboardUtils.hideKeyBoard(
                it,
                view?.findViewById<CustomEmojiEditText>(R.id.et_input)
            )
        }

    }

    inner class SearchPagerAdapter() :
        FragmentPagerAdapter(childFragmentManager) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The FragmentManager may hand back an existing fragment for this position instead of
            // calling getItem. Storing it here keeps fragments pointing at the page actually
            // shown, which the search and clear calls rely on.
            val f = super.instantiateItem(container, position) as Fragment
            fragments[position] = f
            return f
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    override fun onSelect(isSelected: Boolean) {
    }
}
