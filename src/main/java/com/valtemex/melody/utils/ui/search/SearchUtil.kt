package com.valtemex.melody.utils.ui.search

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

/**
 * Runs a search as the user types into the input of a search bar: a keyword that stays unchanged
 * for SEARCH_DELAY ms (or is sent with the keyboard's search key) is searched, and emptying the
 * input clears the search. While a search is in flight (setSearching(true) until the caller
 * reports it done) a newer keyword waits and is searched as soon as the running one is done.
 */
class SearchUtil {

    private val handler = Handler(Looper.getMainLooper())

    private var searching = false

    // The keyword of the last search started, so the same text isn't searched twice in a row
    private var lastKeyword = ""

    // A keyword typed while a search was running
    private var queuedKeyword: String? = null

    private var onSearch: (String) -> Unit = {}

    private var pendingSearch: Runnable? = null

    /**
     * searchContent is the search bar: the first EditText inside it is the input. onSearch gets
     * each keyword to search (trimmed, never empty); onClear runs when the input is emptied.
     */
    fun bindSearchContent(searchContent: ViewGroup, onSearch: (String) -> Unit, onClear: () -> Unit) {
        this.onSearch = onSearch
        val input = findInput(searchContent) ?: return
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                pendingSearch?.let { handler.removeCallbacks(it) }
                val keyword = s?.toString()?.trim() ?: ""
                if (keyword.isEmpty()) {
                    lastKeyword = ""
                    queuedKeyword = null
                    onClear()
                    return
                }
                val task = Runnable { search(keyword) }
                pendingSearch = task
                handler.postDelayed(task, SEARCH_DELAY)
            }
        })
        input.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pendingSearch?.let { handler.removeCallbacks(it) }
                val keyword = v.text?.toString()?.trim() ?: ""
                if (keyword.isNotEmpty()) {
                    search(keyword)
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * The caller reports a search running (true) or done (false); a keyword typed meanwhile is
     * searched when it is done.
     */
    fun setSearching(searching: Boolean) {
        this.searching = searching
        if (!searching) {
            val queued = queuedKeyword ?: return
            queuedKeyword = null
            search(queued)
        }
    }

    private fun search(keyword: String) {
        if (keyword == lastKeyword) {
            return
        }
        if (searching) {
            queuedKeyword = keyword
            return
        }
        lastKeyword = keyword
        searching = true
        onSearch(keyword)
    }

    private fun findInput(group: ViewGroup): EditText? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is EditText) return child
            if (child is ViewGroup) {
                findInput(child)?.let { return it }
            }
        }
        return null
    }

    companion object {
        private const val SEARCH_DELAY = 500L
    }
}
