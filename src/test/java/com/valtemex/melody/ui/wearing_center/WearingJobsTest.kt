/*
 * Tests the wearing centre. Two avatar frames are granted to the user and the first is marked as
 * worn. The page is opened through Routers, and tapping the second frame's row must make it worn
 * and the first one no longer worn. rowWith climbs from the exact-text view to its RecyclerView
 * item so that the tap hits the whole row.
 */
package com.valtemex.melody.ui.wearing_center

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.apiserver.ApiState
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The wearing centre: the decorations the user owns, put on and taken off through the API server stand-in. */
class WearingJobsTest : AppTest() {

    @Test
    fun tappingAnAvatarFramePutsItOnInPlaceOfTheOneWornBefore() {
        val me = signIn("13800000040", "Olivia")
        val old = server.grantDecoration(me, ApiState.WEAR_AVATAR_FRAME, "Gold", "", 0)
        val new = server.grantDecoration(me, ApiState.WEAR_AVATAR_FRAME, "Silver", "", 0)
        // The first frame is worn before the page opens, so that the tap has one to replace.
        server.state().decorations[old]!!.wearing = true
        Routers.toHisWearPage(RuntimeEnvironment.getApplication())
        val page = next()
        waitFor("the frames") { "Silver" in page.texts() }
        tap(rowWith(page.window.decorView, "Silver"))
        waitFor("the frame put on") { server.state().decorations[new]!!.wearing }
        // Putting on the new frame must take off the old one of the same kind.
        assertFalse(server.state().decorations[old]!!.wearing)
    }

    private fun rowWith(root: View, text: String): View {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText also returns views that merely contain the text, so only an exact
        // TextView match is taken.
        var v: View = found.firstOrNull { it is TextView && it.text.toString() == text } ?: error("no row $text")
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

}
