/*
 * The item positions and view types that TopicVerticalAdapter, built from its base quick adapter,
 * gives to a header, data rows, a load-more row and an empty view. Neither test attaches the
 * adapter to a list on screen; they read only its counts and types.
 */
package com.valtemex.melody.weiget.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.detail.topic.TopicVerticalAdapter
import com.valtemex.melody.api.restapi.model.TopicDataBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseQuickAdapterTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun topics(count: Int) = MutableList(count) { TopicDataBean().apply { id = it.toLong() } }

    @Test
    fun headerComesFirstThenDataThenTheLoadMoreRow() {
        val adapter = TopicVerticalAdapter(context)
        adapter.setNewData(topics(3))
        adapter.addHeaderView(View(context))
        adapter.setOnLoadMoreListener({}, RecyclerView(context))

        assertEquals(1, adapter.headerLayoutCount)
        // One header, three topics and the load-more row: 1 + 3 + 1 = 5, so the load-more row is
        // last, at 4.
        assertEquals(5, adapter.itemCount)
        assertEquals(4, adapter.loadMoreViewPosition)
        // Position 1 is the first topic, right after the header.
        val dataType = adapter.getItemViewType(1)
        assertNotEquals(adapter.getItemViewType(0), dataType)
        assertEquals(dataType, adapter.getItemViewType(3))
        assertNotEquals(dataType, adapter.getItemViewType(4))
    }

    @Test
    fun emptyDataShowsOnlyTheEmptyViewAndNoLoadMoreRow() {
        val adapter = TopicVerticalAdapter(context)
        adapter.addHeaderView(View(context))
        adapter.setOnLoadMoreListener({}, RecyclerView(context))
        adapter.setEmptyView(View(context))

        // With no data, only the empty view counts, without the header or a load-more row.
        assertEquals(1, adapter.itemCount)
        adapter.setHeaderAndEmpty(true)
        // Letting the header show with the empty view adds it back: 1 + 1 = 2.
        assertEquals(2, adapter.itemCount)
    }
}
