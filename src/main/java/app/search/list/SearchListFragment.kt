/*
 * Base list fragment for search results shown inside a SearchFragment. Starting to drag the list
 * hides the parent's keyboard. A loaded page is dropped while the parent's input field is empty.
 */
package app.search.list

import androidx.recyclerview.widget.RecyclerView
import app.list.BaseListFragment2
import app.search.SearchFragment
import com.valtemex.melody.R
import com.valtemex.melody.weiget.CustomEmojiEditText

abstract class SearchListFragment<BEAN> : BaseListFragment2<BEAN>() {

    override fun initView() {
        super.initView()
        requireView().findViewById<RecyclerView>(R.id.rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the start of a user drag triggers this; flings and settling do not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    val parent = parentFragment
                    if (parent is SearchFragment) {
                        parent.hideKeyboard()
                    }
                }
            }
        })
    }

    override fun loadSuccess(originList: List<BEAN>, hasNext: Boolean?) {
        // Results are not shown while the search input is empty
        val et = (parentFragment as SearchFragment).requireView().findViewById<CustomEmojiEditText>(R.id.et_input)
        // A null text gives null, which is not equal to true, so the results still pass through.
        if (et.text?.isEmpty() == true) {
            return
        }
        super.loadSuccess(originList, hasNext)
    }

}
