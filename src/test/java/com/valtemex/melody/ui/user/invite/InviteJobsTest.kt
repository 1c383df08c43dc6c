/*
 * Tests the invite page. A user signs in, the page is opened through Routers, and the user's
 * invitation codes from the server are expected on screen. One code is copied through its row's
 * copy button and read back from the clipboard. A second code is then marked as used by another
 * user, and a newly opened page must list that user.
 */
package com.valtemex.melody.ui.user.invite

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Inviting friends: the own invitation codes and the users who used them, through the API server stand-in. */
class InviteJobsTest : AppTest() {

    @Test
    fun theInvitePageListsTheCodesCopiesOneAndShowsWhoUsedOne() {
        val friend = signIn("13800000050", "Peggy")
        val me = signIn("13800000051", "Quentin")
        val app = RuntimeEnvironment.getApplication()
        Routers.toInviteActivity(app)
        val page = next()
        assertTrue(page is InviteActivity)
        // The test uses the first two of the signed-in user's codes.
        val codes = server.state().invitationCodes.filter { it.ownerId == me }
        waitFor("the codes") { codes.isNotEmpty() && codes[0].code in page.texts() }

        tap(rowWith(page.window.decorView, codes[0].code).findViewById(R.id.tv_copy))
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // contains allows the clipboard to hold more text around the code.
        assertTrue(clip.getItemAt(0).text.contains(codes[0].code))

        // The code is marked as used directly in the server state, and the page is opened again to
        // load it.
        codes[1].usedBy = friend
        codes[1].usedAt = System.currentTimeMillis()
        Routers.toInviteActivity(app)
        val again = next()
        waitFor("the invited friend") { "Peggy" in again.texts() }
    }

    private fun rowWith(root: View, text: String): View {
        val found = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case,
        // so the next line keeps only an exact match.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        var v: View = found.firstOrNull { it is TextView && it.text.toString() == text } ?: error("no row $text")
        // Climbs until the parent is the RecyclerView, so the row item is returned.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }
}
