/*
 * Checks the recent AI chat DAO against an in-memory Robolectric database. Chats are inserted with
 * rising update times, and a repeated user must replace the earlier row and move to the front. The
 * top-four, all, page, delete and single-user queries are each checked against that ordering.
 */
package com.valtemex.melody.utils.db

import com.valtemex.melody.utils.db.ai.RecentChatAiBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecentChatAiDaoTest {

    /**
     * Each test instance creates its own database, which close releases after the test.
     */
    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())

    @After
    fun close() = database.close()

    private fun chat(userId: Long, updateTime: Long) = RecentChatAiBean().apply {
        this.userId = userId
        this.updateTime = updateTime
        nickname = "ai$userId"
    }

    @Test
    fun chattingAgainMovesTheUserToTheFrontOnce() {
        val dao = database.recentChatAiDao()
        (1L..5L).forEach { dao.insert(chat(it, it * 10)) }
        dao.insert(chat(2, 100))

        // With user 2 updated to 100, newest first gives 2(100), 5, 4, 3, with user 1 left out of
        // the top four.
        assertEquals(listOf(2L, 5L, 4L, 3L), dao.queryTopFour().map { it.userId })
        // Five rows remain, so the second insert replaced user 2's row instead of adding one.
        assertEquals(5, dao.queryAll().size)
        // With the argument 2, the rows expected are those after the first two in newest-first
        // order: 4, 3, 1.
        assertEquals(listOf(4L, 3L, 1L), dao.queryPage(2).map { it.userId })

        dao.delete(2)
        assertEquals(emptyList<Long>(), dao.query(2).map { it.userId })
    }
}
