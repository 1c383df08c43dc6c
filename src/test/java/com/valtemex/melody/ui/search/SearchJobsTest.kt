/*
 * Searches for users and follows recommended ones against the server that AppTest holds. Rows are
 * found by their text: findViewsWithText returns the TextView whose text equals the name exactly,
 * and rowWith climbs from it to the direct child of its RecyclerView, which is the view that takes
 * the tap.
 */
package com.valtemex.melody.ui.search

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.ui.user.MatureUserActivity
import com.valtemex.melody.utils.router.Routers
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Finding users: the keyword search and the recommended users, through the API server stand-in. */
class SearchJobsTest : AppTest() {

    @Test
    fun typingAKeywordListsTheMatchingUsersButNotTheBlockedOnesAndOpensAProfile() {
        signIn("13800000030", "Ivan")
        val blocked = signIn("13800000031", "Ivy")
        val me = signInWithProfile("13800000032", "Judy")
        // A block is recorded between Ivy and the signed-in user, so Ivy must stay out of the
        // results even though her name also contains "iv".
        server.state().block(blocked, me)
        val page = launch(SearchActivity::class.java)
        page.view<EditText>(R.id.et_input).setText("iv")
        // The main looper is moved on 2 seconds so that work delayed after typing runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor("the results") { "Ivan" in page.texts() }
        assertFalse("Ivy" in page.texts())
        tap(rowWith(page.window.decorView, "Ivan"))
        assertTrue(next() is MatureUserActivity)

        // Clearing the input must remove the earlier results.
        page.view<EditText>(R.id.et_input).setText("")
        settle()
        assertFalse("Ivan" in page.texts())
    }

    @Test
    fun recommendedUsersAreFollowedFromTheirRow() {
        val star = signIn("13800000033", "Mallory")
        val me = signInWithProfile("13800000034", "Niaj")
        Routers.toMoreRecommendUser(launch(SearchActivity::class.java))
        val page = next()
        waitFor("the recommended users") { "Mallory" in page.texts() }
        val row = rowWith(page.window.decorView, "Mallory")
        // The follow button inside Mallory's row.
        tap(row.findViewById(R.id.tv_follow))
        waitFor("the follow") { server.state().isFollowing(me, star) }
    }

    private fun rowWith(root: View, text: String): View {
        var v: View = root.findViewsWithText(text) ?: error("no row $text")
        // Stops at the view whose parent is a RecyclerView; if no ancestor is such a view, the
        // climb reaches a parent that is not a View and the cast throws.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    private fun View.findViewsWithText(text: String): View? {
        val found = ArrayList<View>()
        // The platform search also matches substrings regardless of case, so the filter below
        // keeps only an exact match.
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.firstOrNull { it is TextView && it.text.toString() == text }
    }

}
