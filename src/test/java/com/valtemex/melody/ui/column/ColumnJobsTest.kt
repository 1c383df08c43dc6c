/*
 * Drives the column screens under Robolectric: a listener opening a column and playing an episode,
 * the owner uploading an episode's cover and audio, and the create-room page's column sheet, guest
 * sheet and verification gates. The tests sign accounts in, seed `server` with columns, rooms and
 * recordings, route to a page, then wait on what the page shows or on the server's recorded state.
 * The private helpers fake the outside apps the pages call: `gallery` and `documents` register an
 * intent resolver, an input stream and content providers, `provider` answers every query with one
 * fixed row, and `audio` writes a temp file whose duration is registered with the shadow media
 * player. Playback is checked on the static `MediaPlayUtil` and `ColumnPlaybackController`, which
 * hold state shared across the app.
 */
package com.valtemex.melody.ui.column

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dialog.GuestChooseDialog
import app.column.desc.OwnColumnFragment
import app.dialog.VerifyCodeDialog
import app.column.desc.TopicUploadDialog
import app.ui.photochoose.PhotoChooseDialog
import androidx.recyclerview.widget.RecyclerView
import app.playback.column.ColumnPlaybackController
import app.playback.column.PlayState
import app.verify.dialog.VerifyPrepareDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.valtemex.melody.R
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.ui.replay.replay.MusicListenerActivity
import com.valtemex.melody.utils.MediaPlayUtil
import com.valtemex.melody.utils.MediaState
import com.valtemex.melody.utils.router.Routers
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** A host's column: its page, its episodes, and playing one from the list; the page that creates a room in it. */
class ColumnJobsTest : AppTest() {

    @Test
    fun theColumnPageShowsTheColumnAndItsEpisodesAndATappedEpisodePlays() {
        // The host's column, room and recording exist before the listener signs in, and the
        // listener signs in last, so the page is opened by someone other than the column's owner.
        val host = signIn("13900000011", "Host")
        val column = server.createColumn(host, "Night talks", "Talks after midnight")
        val room = server.createRoom(host, column, "First night", System.currentTimeMillis())
        // The path comes from `audio`, which registers a 120-second duration with
        // ShadowMediaPlayer so the player can reach the playing state; the trailing 120 matches
        // that length.
        server.addRecording(room, "First night", audio("first"), 120)
        signIn("13900000012", "Listener")

        // A bare Activity, built through setup(), only serves as the context the router starts
        // from.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Routers.toColumnActivity(from, column, 0, "test")
        // a rotation keeps the column's header: the page binds the detail that it fetches itself
        val page = recreate(next() as ColumnActivity)
        waitFor("the column") { page.texts().contains("Night talks") }
        assertTrue(page.texts().contains("Talks after midnight"))
        assertTrue(page.texts().contains("Host"))
        val list = page.view<RecyclerView>(R.id.rv)
        // The episode list fills after the page loads, so its first row is read only once at least
        // one child exists.
        waitFor("the episodes") { list.childCount > 0 }
        assertEquals("First night", list.getChildAt(0).findViewById<TextView>(R.id.tv_topic_title).text.toString())

        // Tapping the first row is expected to start MusicListenerActivity and the shared player;
        // MediaPlayUtil's status and ColumnPlaybackController's state and bean are separate
        // objects, so each is checked.
        tap(list.getChildAt(0))
        assertTrue(next() is MusicListenerActivity)
        waitFor("the episode to play") { MediaPlayUtil.getStatus() == MediaState.STATE_PLAYING }
        assertEquals(PlayState.PLAYING, ColumnPlaybackController.state)
        assertEquals("First night", ColumnPlaybackController.currentBean?.title)
    }

    @Test
    fun theOwnerUploadsAnEpisodesCoverFromTheAlbumAndItsAudio() {
        val app = RuntimeEnvironment.getApplication()
        // The storage permission is granted on the application's shadow before the album and file
        // pickers are opened.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val host = signInWithProfile("13900000013", "Host")
        val column = server.createColumn(host, "Night talks", "")
        // The picture holds 1, 2, 3 while the crop output is later written as 4, 5, 6, so the
        // bytes asserted on the server show that the cropped file went up, not the album picture.
        val picture = File.createTempFile("picture", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        gallery(picture)

        Routers.toColumnActivity(Robolectric.buildActivity(Activity::class.java).setup().get(), column, 0, "test")
        val page = next() as ColumnActivity
        // The owner's variant of the page is a fragment added once the column loads, so upload is
        // clicked only after OwnColumnFragment is present.
        waitFor("the own column") { page.supportFragmentManager.fragments.any { it is OwnColumnFragment } }
        page.click(R.id.tv_upload)
        val owner = page.supportFragmentManager.fragments.first { it is OwnColumnFragment }
        // The upload dialog lives in the owner fragment's child manager, not the activity's, hence
        // the lookup through childFragmentManager.
        val dialog = owner.childFragmentManager.fragments.first { it is TopicUploadDialog } as TopicUploadDialog
        dialog.requireView().findViewById<EditText>(R.id.et_topic).setText("Second night")
        // Confirming with only a topic set is expected to stop at the cover check, reported by the
        // toast read next.
        dialog.requireView().click(R.id.tv_ok)
        assertEquals("请上传封面", toast())

        // the cover: the album, then the square crop, whose output is what goes up
        dialog.requireView().click(R.id.tv_upload_cover)
        (dialog.childFragmentManager.fragments.first { it is PhotoChooseDialog } as PhotoChooseDialog).requireView().click(R.id.tv_album)
        // The album pick is popped from the shadow's queue of started-for-result activities; its
        // ACTION_PICK matches the resolver that `gallery` registered.
        val album = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, album.intent.action)
        // The returned content URI has the MediaStore authority, so it is resolved by the provider
        // from `gallery`, whose DATA column holds the temp picture's path.
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/1")))
        // The crop is started for a result; the test writes 4, 5, 6 into `dialog.cropFile` itself
        // and then answers RESULT_OK with an empty intent, so the dialog reads the crop from that
        // file.
        val crop = shadowOf(page).nextStartedActivityForResult
        dialog.cropFile.writeBytes(byteArrayOf(4, 5, 6))
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, Intent())
        // The cover URL is set once the upload ends; it begins with a path holding the host's id,
        // and `server.uploaded` returns the bytes stored under it.
        waitFor("the cover") { dialog.coverUrl.isNotEmpty() }
        assertTrue(dialog.coverUrl.startsWith("client/pic/$host/"))
        assertArrayEquals(byteArrayOf(4, 5, 6), server.uploaded(dialog.coverUrl))

        // the audio: a document of the picker, read through the content resolver
        val voice = File.createTempFile("voice", ".mp3").apply { writeBytes(byteArrayOf(7, 8)); deleteOnExit() }
        // The document's authority is what `documents` registers its provider and stream for, so
        // both the name query and the read resolve to the voice file.
        val document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3AMusic%2F${voice.name}")
        documents(document, voice)
        dialog.requireView().click(R.id.tv_upload_file)
        val chooser = shadowOf(page).nextStartedActivityForResult
        // The picker answers with the document URI as the result's data; the dialog reads the
        // audio through the content resolver.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(document))
        waitFor("the audio") { dialog.audioUrl.isNotEmpty() }
        // The bytes 7, 8 come from the registered input stream, and the name shown comes from the
        // DISPLAY_NAME column the provider answers.
        assertArrayEquals(byteArrayOf(7, 8), server.uploaded(dialog.audioUrl))
        assertEquals(voice.name, dialog.requireView().findViewById<TextView>(R.id.tv_file_name).text.toString())
    }

    @Test
    fun theHostChoosesTheNewRoomsColumnFromTheSheetOfTheirColumns() {
        val host = signIn("13900000014", "Host")
        server.createColumn(host, "Night talks", "")
        val create = openCreatePage()
        // The column row opens a sheet of the host's columns; tapping a title writes it into the
        // row through the formatted string create_living_column_chosen.
        create.click(R.id.tv_column)
        create.tapText("Night talks")

        assertEquals(create.getString(R.string.create_living_column_chosen, "Night talks"), create.view<TextView>(R.id.tv_column).text.toString())
    }

    @Test
    fun theGuestsRowShowsWhomTheRoomGetsAfterOkOrCancelOfTheSheet() {
        val ann = signIn("13900000016", "Ann")
        val host = signIn("13900000017", "Host")
        // The follow gives the host a follower to offer in the guest sheet.
        server.state().follow(host, ann)
        // canSpeak, certType and the newest agreement are set directly so that start goes on to
        // create the room instead of opening the dialogs the two later tests expect.
        server.state().accounts[host]!!.apply { canSpeak = true; certType = 1; agreedAgreement = server.state().newestAgreement }
        signInWithProfile("13900000017", "Host")
        val create = openCreatePage()
        create.view<EditText>(R.id.et_topic).setText("With Ann")
        // `sheet` opens the guest sheet, taps the follower's row when `pick` is true, presses the
        // given button and settles; the first call picks and confirms, the second picks nothing
        // and cancels.
        fun sheet(pick: Boolean, button: Int) {
            create.click(R.id.tv_guests)
            if (pick) create.tapText("Ann")
            tap(find(create, GuestChooseDialog::class.java).requireView().findViewById(button))
            settle()
        }
        sheet(true, R.id.tv_confirm)
        // With one guest confirmed, the row shows create_living_guests_chosen formatted with the
        // count 1.
        assertEquals(create.getString(R.string.create_living_guests_chosen, 1), create.view<TextView>(R.id.tv_guests).text.toString())
        // Cancel takes the picked guest back: the row says so, and the room starts without them
        sheet(false, R.id.tv_cancel)
        assertEquals(create.getString(R.string.create_living_guests), create.view<TextView>(R.id.tv_guests).text.toString())
        create.click(R.id.tv_start)
        waitFor("the room") { server.state().rooms.values.any { it.topic == "With Ann" } }
        // single() also fails unless exactly one room was created.
        assertTrue(server.state().rooms.values.single().guests.isEmpty())
    }

    @Test
    fun anUnverifiedMainlandUserIsSentToVerifyInsteadOfGoingLive() {
        // No canSpeak, certType or agreement is set on this account, and start is expected to open
        // VerifyPrepareDialog while the room map stays empty.
        signInWithProfile("13900000015", "Host")
        val create = openCreatePage()
        create.view<EditText>(R.id.et_topic).setText("My first live")
        create.click(R.id.tv_start)

        find(create, VerifyPrepareDialog::class.java)
        assertTrue(server.state().rooms.isEmpty())
    }

    @Test
    fun aHostWhoMayNotSpeakYetIsAskedForAnInviteCodeAndARotationClosesTheSheet() {
        val host = signIn("13900000016", "Host")
        // certType and the agreement are set but canSpeak is not, which is the case that leads to
        // VerifyCodeDialog rather than VerifyPrepareDialog.
        server.state().accounts[host]!!.apply { certType = 1; agreedAgreement = server.state().newestAgreement }
        signInWithProfile("13900000016", "Host")
        val create = openCreatePage()
        create.view<EditText>(R.id.et_topic).setText("My first live")
        create.click(R.id.tv_start)
        find(create, VerifyCodeDialog::class.java)

        // the sheet took its callback in its constructor: the rebuilt page is shown without it
        val again = recreate(create)
        assertTrue(again.supportFragmentManager.fragments.none { it is VerifyCodeDialog })
        // The topic typed before the rotation survives on the rebuilt page while the sheet does
        // not, and still no room was created.
        assertEquals("My first live", again.view<EditText>(R.id.et_topic).text.toString())
        assertTrue(server.state().rooms.isEmpty())
    }

    private fun openCreatePage(): FragmentActivity {
        // ARouter navigates to the create-living path from a freshly launched FragmentActivity;
        // the page it starts is taken with next() and typed as a plain FragmentActivity.
        ARouter.getInstance().build("/app/create_living").navigation(launch(FragmentActivity::class.java))
        return next() as FragmentActivity
    }

    /** A gallery app whose only picture is [picture]. */
    private fun gallery(picture: File) {
        val pick = Intent(Intent.ACTION_PICK).setType("image/*")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(pick,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "Gallery" } })
        // The MediaStore provider answers DATA with the file's path, which maps the picked URI
        // back to the picture.
        provider(MediaStore.AUTHORITY, MediaStore.Images.ImageColumns.DATA, picture.path)
    }

    /** A documents app whose [document] holds what [file] holds, under the file's name. */
    private fun documents(document: Uri, file: File) {
        // registerInputStream ties the document URI to the file's stream, so opening it through
        // the content resolver yields the file's bytes.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(document, file.inputStream())
        provider(document.authority!!, OpenableColumns.DISPLAY_NAME, file.name)
    }

    /** A content provider of [authority] whose every query answers one row: [column] holding [value]. */
    private fun provider(authority: String, column: String, value: String) {
        // The provider ignores the uri, projection, selection and order: each query builds a new
        // one-row MatrixCursor with the single column.
        ShadowContentResolver.registerProviderInternal(authority, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
                MatrixCursor(arrayOf(column)).apply { addRow(arrayOf(value)) }
            override fun getType(uri: Uri): String? = null
            // Writes do nothing: insert returns null and delete and update report 0 rows.
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        })
    }

    /** An audio file of [seconds] that the player can open. */
    private fun audio(name: String, seconds: Int = 120): String {
        // The file is all zeros, 44 + seconds * 16 bytes long: for the default 120 seconds, 44 +
        // 1,920 = 1,964 bytes.
        val file = File.createTempFile(name, ".wav").apply { writeBytes(ByteArray(44 + seconds * 16)); deleteOnExit() }
        // The shadow player looks up MediaInfo by data source, so the path used here must be the
        // one the app plays; the duration is seconds * 1000 ms, 120,000 for the default.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(seconds * 1000, 0))
        return file.path
    }
}
