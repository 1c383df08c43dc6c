package com.valtemex.melody.ui.user

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityConstants
import app.api.ActivityConstants.ArgKeys2
import app.user.profile.MeFragment
import app.user.profile.UserFragment
import app.user.profile.UserProfileFragment
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.valtemex.melody.R
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.ui.report.ReportActivity
import com.valtemex.melody.ui.szone.SzoneActivity
import com.valtemex.melody.ui.user.edit.EditActivity
import com.valtemex.melody.ui.user.edit.EditTextActivity
import com.valtemex.melody.ui.user.relation.FansActivity
import com.valtemex.melody.ui.user.relation.FollowsActivity
import com.valtemex.melody.ui.web.pictureview.PictureWatcher
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** Profiles and the relations between users, from the profile pages through the API server stand-in. */
class ProfileJobsTest : AppTest() {

    @Test
    fun ownProfileShowsTheAccountAndOpensTheEditor() {
        val me = signInWithProfile("13800000010", "Carol")
        val page = launch(UserActivity::class.java, userIntent(UserActivity::class.java, me)) as FragmentActivity
        // UserActivity opened with the signed-in user's own id hosts MeFragment.
        assertTrue(page.supportFragmentManager.fragments.any { it is MeFragment })
        waitFor("the profile") { "Carol" in page.texts() }
        page.click(R.id.tv_edits)
        assertTrue(next() is EditActivity)
    }

    @Test
    fun ownProfilePageOpensTheEditorAndTheAvatar() {
        val me = signInWithProfile("13800000022", "Mia")
        val page = launch(MatureUserActivity::class.java, userIntent(MatureUserActivity::class.java, me)) as FragmentActivity
        // MatureUserActivity opened with the own id hosts UserProfileFragment instead.
        assertTrue(page.supportFragmentManager.fragments.any { it is UserProfileFragment })
        page.click(R.id.iv_edit)
        assertTrue(next() is EditActivity)
        page.click(R.id.iv_avatar)
        // Tapping the avatar opens the picture viewer rather than the editor.
        assertTrue(next() is PictureWatcher)
    }

    @Test
    fun aUsersRoomsPageListsTheRoomsTheyHost() {
        val host = signIn("13800000021", "Liam")
        // The room is set to start 3_600_000 ms, one hour, from now.
        server.createRoom(host, 0, "Night talk", System.currentTimeMillis() + 3_600_000)
        signInWithProfile("13800000026", "Ned")
        // The bundle carries the host's id, type 0 and a title; the launched EditActivity only
        // serves as the activity to start from.
        Routers.toUserListRoom(launch(EditActivity::class.java), Bundle().apply {
            putLong(ArgKeys2.userIdKey, host)
            putInt(ArgKeys2.typeKey, 0)
            putString(ArgKeys2.titleKey, "Liam's rooms")
        })
        val rooms = next()
        waitFor("the rooms") { "Night talk" in rooms.texts() }
    }

    @Test
    fun anotherUsersProfileFollowsAndUnfollowsThem() {
        val other = signIn("13800000011", "Alice")
        val me = signInWithProfile("13800000012", "Bob")
        val page = launch(MatureUserActivity::class.java, userIntent(MatureUserActivity::class.java, other))
        waitFor("the profile") { "Alice" in page.texts() }
        page.click(R.id.btn_follow)
        waitFor("the follow") { server.state().isFollowing(me, other) }
        // Once the user is followed, the same button asks for confirmation in an AlertDialog, and
        // only its positive button unfollows.
        page.click(R.id.btn_follow)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        waitFor("the unfollow") { !server.state().isFollowing(me, other) }
    }

    @Test
    fun reportAndUnblockFromAnotherUsersProfile() {
        val other = signIn("13800000013", "Dave")
        val me = signInWithProfile("13800000014", "Eve")
        // Blocking the other user before the page opens makes the follow control act as unblock,
        // as the end of the test checks.
        server.state().block(me, other)
        val page = launch(UserActivity::class.java, userIntent(UserActivity::class.java, other)) as FragmentActivity
        assertTrue(page.supportFragmentManager.fragments.any { it is UserFragment })
        waitFor("the profile") { "Dave" in page.texts() }
        // single throws unless exactly one UserFragment is attached.
        val fragment = page.supportFragmentManager.fragments.single { it is UserFragment }
        val profile = fragment.requireView()
        profile.click(R.id.iv_more)
        // The report dialog is added under the tag report to the profile fragment's child fragment
        // manager.
        fragment.childFragmentManager.findFragmentByTag("report")!!.requireView().click(R.id.tv_report)
        waitFor("the report") { server.reportsAgainst(other).isNotEmpty() }
        profile.click(R.id.tv_follow)
        waitFor("the unblock") { !server.state().hasBlocked(me, other) }
    }

    @Test
    fun theReportPageAsksForAReasonAndReportsTheUserWithIt() {
        val other = signIn("13800000027", "Rita")
        signInWithProfile("13800000028", "Sam")
        Routers.toReportActivity(launch(EditActivity::class.java), 0, other)
        val page = next()
        assertTrue(page is ReportActivity)
        page.click(R.id.tv_submit)
        // Submitting without a reason only shows the choose-reason toast.
        assertEquals(page.getString(R.string.report_choose_reason), toast())
        tap(page.view<RadioGroup>(R.id.rg_reasons).getChildAt(1))
        page.click(R.id.tv_submit)
        waitFor("the report") { server.reportsAgainst(other).isNotEmpty() }
        // Picking the radio button at index 1 is expected to send reason 2.
        assertEquals(2, server.reportsAgainst(other)[0].reason)
        // The page closes once the report has gone through.
        waitFor("the page to close") { page.isFinishing }
    }

    @Test
    fun fansAndFollowsPagesListTheUsers() {
        val fan = signIn("13800000015", "Frank")
        val star = signIn("13800000016", "Grace")
        val me = signInWithProfile("13800000017", "Heidi")
        // follow(fan, me) makes the first user a fan of the signed-in user, and follow(me, star)
        // makes the signed-in user follow the second.
        server.state().follow(fan, me)
        server.state().follow(me, star)
        // These list pages read the user id under keyUserId rather than the default ArgKeys2 key.
        val fans = launch(FansActivity::class.java, userIntent(FansActivity::class.java, me, ActivityConstants.keyUserId))
        waitFor("the fans") { "Frank" in fans.texts() }
        val follows = launch(FollowsActivity::class.java, userIntent(FollowsActivity::class.java, me, ActivityConstants.keyUserId))
        waitFor("the follows") { "Grace" in follows.texts() }
    }

    @Test
    fun editingTheNicknameSavesIt() {
        val me = signInWithProfile("13800000020", "Kim")
        val edit = launch(EditActivity::class.java)
        edit.click(R.id.tv_nickname)
        val text = next()
        assertTrue(text is EditTextActivity)
        text.view<EditText>(R.id.et_text).setText("Kimberly")
        text.click(R.id.tv_save)
        val result = shadowOf(text)
        // The text page's result is delivered by hand to EditActivity under the request it
        // started, or an empty Intent if none was recorded, and that delivery leads to the save
        // the next line waits for.
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult?.intent ?: Intent(), result.resultCode, result.resultIntent)
        waitFor("the new name") { server.state().accounts[me]!!.nickname == "Kimberly" }
    }

    @Test
    fun pickingOneOfTheOfferedAvatarsSavesIt() {
        val me = signInWithProfile("13800000023", "Noor")
        val offered = setOf("https://cdn.test/a1.png", "https://cdn.test/a2.png")
        // Each offered avatar is stored under its file name, a1.png and a2.png.
        offered.forEach { server.state().avatars[it.substringAfterLast('/')] = it }
        Routers.openAvatarEditActivity(launch(EditActivity::class.java))
        val page = next()
        val grid = page.view<RecyclerView>(R.id.rv_avatars)
        waitFor("the avatars") { grid.childCount >= 2 }
        // The second cell is picked, which needs at least two bound cells.
        tap(grid.getChildAt(1))
        page.click(R.id.tv_btn_confirm)
        waitFor("the new avatar") { server.state().accounts[me]!!.avatar in offered }
        assertTrue(page.isFinishing)
    }

    @Test
    fun aUserWhoBlockedMeCantBeFollowedAndTheButtonStays() {
        val other = signIn("13800000024", "Oscar")
        val me = signInWithProfile("13800000025", "Pam")
        // Here the other user has blocked the signed-in one, the reverse of the unblock test.
        server.state().block(other, me)
        val page = launch(MatureUserActivity::class.java, userIntent(MatureUserActivity::class.java, other))
        waitFor("the profile") { "Oscar" in page.texts() }
        page.click(R.id.btn_follow)
        waitFor("the refusal") { toast() != null }
        assertFalse(server.state().isFollowing(me, other))
        // The refused follow must leave the button's label at R.string.follow.
        assertEquals(page.getString(R.string.follow), page.view<TextView>(R.id.btn_follow).text.toString())
    }

    @Test
    fun aNicknameCantBeSavedEmptyButASloganCan() {
        // Each editor starts with the text old and a 20-character limit, and the code decides
        // which field's rules apply.
        fun editor(code: Int) = launch(EditTextActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), EditTextActivity::class.java)
                .putExtra("title", "").putExtra("text", "old").putExtra("code", code).putExtra("maxLength", 20))
        val name = editor(EditActivity.nameRequestCode())
        name.view<EditText>(R.id.et_text).setText("  ")
        name.click(R.id.tv_save)
        // A nickname of only spaces counts as empty: a toast appears and the page stays open.
        assertEquals(name.getString(R.string.content_can_not_be_empty), toast())
        assertFalse(name.isFinishing)

        val slogan = editor(EditActivity.sloganRequestCode())
        slogan.view<EditText>(R.id.et_text).setText("")
        slogan.click(R.id.tv_save)
        assertEquals(Activity.RESULT_OK, shadowOf(slogan).resultCode)
        // An empty slogan is accepted and returned with RESULT_OK and an empty text extra.
        assertEquals("", shadowOf(slogan).resultIntent.getStringExtra("text"))
    }

    @Test
    fun aNewBackgroundPictureIsUploadedAndSavedOnTheOwnProfile() {
        val me = signInWithProfile("13800000030", "Tara")
        val page = launch(UserActivity::class.java, userIntent(UserActivity::class.java, me)) as FragmentActivity
        val profile = page.supportFragmentManager.fragments.single { it is MeFragment } as MeFragment
        waitFor("the profile") { "Tara" in page.texts() }
        // The storage permission is granted so that the album can be opened.
        shadowOf(page.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        page.click(R.id.iv_parallex)
        // Tapping the background opens the picOper sheet, whose change button starts the album for
        // a result.
        profile.childFragmentManager.findFragmentByTag("picOper")!!.requireView().click(R.id.tv_change_pic)
        pickInAlbum(page, picture(page))
        waitFor("the new background") { server.state().accounts[me]!!.bgPic != null }
        val saved = server.state().accounts[me]!!.bgPic
        // The saved bgPic is the tail of an object key: exactly one stored key must end with a
        // slash and that value, and server.uploaded must return something for it.
        assertNotNull(server.state().objects.keys.singleOrNull { it.endsWith("/$saved") }?.let { server.uploaded(it) })
        // The fragment's own user info must already hold the new background, ending with the saved
        // value.
        assertTrue(profile.getUserInfo()!!.bgPic.endsWith(saved))
    }

    @Test
    fun anAvatarFromTheAlbumIsCroppedUploadedAndSaved() {
        val me = signInWithProfile("13800000031", "Uri")
        Routers.openAvatarEditActivity(launch(EditActivity::class.java))
        val page = next()
        shadowOf(page.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The don't-like button goes to the album instead of the offered avatars.
        page.click(R.id.tv_dont_like)
        pickInAlbum(page, picture(page))
        // The picked picture makes the page start a crop activity for a result, which is run and
        // whose result is handed back.
        val crop = shadowOf(page).nextStartedActivityForResult.intent
        val cropped = Robolectric.buildActivity(CropImageActivity::class.java, crop).setup().get()
        shadowOf(page).receiveResult(crop, shadowOf(cropped).resultCode, shadowOf(cropped).resultIntent)
        waitFor("the new avatar") { page.isFinishing }
        // The avatar saved on the account must have been uploaded.
        assertNotNull(server.uploaded(server.state().accounts[me]!!.avatar))
    }

    @Test
    fun albumsShowOnAPublishersProfileAndSubscriptionsOnTheOwnOne() {
        val me = signIn("13800000032", "Vera")
        server.addAlbum(me, "Night Notes", "")
        val walt = signIn("13800000033", "Walt")
        val other = server.addAlbum(walt, "Morning Tunes", "")
        server.addAlbum(walt, "Evening Tunes", "")
        // The first user signs in again so that the viewer owns one album and is subscribed to one
        // of the second user's two albums.
        signInWithProfile("13800000032", "Vera")
        server.state().albums[other]!!.subscribers[me] = System.currentTimeMillis()
        val page = launch(UserActivity::class.java, userIntent(UserActivity::class.java, me))
        page.tapText(page.getString(R.string.album))
        waitFor("the own album") { "Night Notes" in page.texts() }
        // The subscribe tab lists the albums the user subscribed to, separate from the album tab's
        // own albums.
        page.tapText(page.getString(R.string.subscribe))
        waitFor("the subscribed album") { "Morning Tunes" in page.texts() }

        val his = launch(MatureUserActivity::class.java, userIntent(MatureUserActivity::class.java, walt))
        his.tapText(his.getString(R.string.album))
        waitFor("his albums") { "Evening Tunes" in his.texts() }
        his.tapText("Evening Tunes")
        // Tapping an album on another user's profile must start no activity.
        assertNull("no album page: a tap opens nothing", nextStarted())
    }

    @Test
    fun aZoneCardOnAProfileOpensTheZone() {
        val owner = signIn("13800000034", "Uma")
        val zone = server.createSzone(owner, "Night talks", "say anything")
        signInWithProfile()
        // the profile of the Me tab's kind and the one feeds, comments and fans open
        for (type in listOf(UserActivity::class.java, MatureUserActivity::class.java)) {
            // Tapping the zone's topic on either profile kind must open SzoneActivity with the
            // zone's id under keyId.
            launch(type, userIntent(type, owner)).tapText("Night talks")
            val opened = next()
            assertTrue(opened is SzoneActivity)
            assertEquals(zone, opened.intent.getLongExtra(ActivityConstants.keyId, 0))
        }
    }

    /**
     * The key defaults to ArgKeys2.userIdKey; the fan and follow pages pass keyUserId instead.
     */
    private fun userIntent(type: Class<*>, userId: Long, key: String = ArgKeys2.userIdKey) =
        Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, userId)

    /** A picture file of the app's own, as the system picker would hand it over. */
    private fun picture(page: Activity): File = File(page.cacheDir, "picked.png").apply {
        // A 64 by 48 ARGB bitmap is written as PNG at quality 100, and use closes the stream even
        // if compress fails.
        outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Runs the album [page] started, picks [picture] in the system picker it opens and hands its result back. */
    private fun pickInAlbum(page: Activity, picture: File) {
        // The intent the page started for a result is the album request, later used to route the
        // album's result back.
        val request = shadowOf(page).nextStartedActivityForResult.intent
        val album = Robolectric.buildActivity(EasyPhotosActivity::class.java, request).setup().get()
        // The album in turn starts a picker for a result, which is answered with RESULT_OK and the
        // picture's file Uri as data.
        shadowOf(album).receiveResult(shadowOf(album).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(picture)))
        // The album's own result is then handed to the page under the original request.
        shadowOf(page).receiveResult(request, shadowOf(album).resultCode, shadowOf(album).resultIntent)
    }

}
