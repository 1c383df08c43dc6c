/*
 * Drives the moment editor end to end against the API server that AppTest holds. Each test signs
 * in, opens the editor through openEditor the way the feeds do, fills it through real views and
 * then checks what the server state holds. Media tests send picker results back with Robolectric's
 * receiveResult, using a small PNG written by drawPicture. record drives the voice panel with
 * touch events while Choreographer frames are paused. Published content is read back with
 * SendPostMessageBody.handleContent, and key turns its media URLs into the keys that
 * server.uploaded is checked with.
 */
package com.valtemex.melody.ui.pubpage

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.photochoose.PhotoChooseDialog
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.host.ShadowVoiceMicrophone
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.apiserver.ApiState
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Publishing a moment from its editor. */
class PublishJobsTest : AppTest() {

    @Test
    fun aMomentWithTextUnderAPickedTopicIsPublished() {
        // signInWithProfile returns the user id that moments(me) later filters the server's
        // moments by.
        val me = signInWithProfile()
        val topic = server.addMomentTopic("Music", "about music")
        val page = openEditor()!!
        val topics = page.view<RecyclerView>(R.id.rv_topics)
        // The topic list loads asynchronously, so the first holder exists only once the server's
        // topic has been bound.
        waitFor("the topics") { topics.findViewHolderForAdapterPosition(0) != null }
        tap(topics.findViewHolderForAdapterPosition(0)!!.itemView)
        // Tapping the first topic shows its name with a leading #, and the published moment must
        // then carry that topic's id.
        assertTrue("#Music" in page.texts())

        page.view<EditText>(R.id.et_content).setText("my first moment")
        page.click(R.id.tv_publish)
        // Publishing reaches the server asynchronously, so the test waits for a moment by this
        // user; single() then also fails if more than one was created.
        waitFor("the moment") { moments(me).isNotEmpty() }
        val moment = moments(me).single()
        assertEquals(topic, moment.topicId)
        assertTrue(moment.richContent.contains("my first moment"))
        // A successful publish closes the editor.
        waitFor("the editor closed") { page.isFinishing }
    }

    @Test
    @Config(shadows = [ShadowVoiceMicrophone::class])
    fun aMomentWithAnAlbumPictureAndAVoiceClipUploadsBoth() {
        // The recorder and the album both need these permissions, so they are granted on the
        // application before the editor opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val me = signInWithProfile()
        val page = openEditor()!! as FragmentActivity
        pickFrom(page, R.id.tv_album)
        // The album is started for a result, and its intent is kept so the result answers that
        // same request.
        val album = shadowOf(page).nextStartedActivityForResult!!
        val picture = File(page.cacheDir, "picked.png").apply { outputStream().use(::drawPicture) }
        // The result carries one Photo pointing at the PNG file, put under
        // EasyPhotos.RESULT_PHOTOS.
        val picked = Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, arrayListOf(Photo(Uri.fromFile(picture), picture.path)))
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, picked)

        // A long hold, so the clip passes the minimum length and the voice row appears.
        record(page, true)
        waitFor("the clip") { page.view<View>(R.id.ll_voice).isShown }

        page.view<EditText>(R.id.et_content).setText("hear this")
        page.click(R.id.tv_publish)
        waitFor("the moment") { moments(me).isNotEmpty() }
        val body = SendPostMessageBody.handleContent(moments(me).single().richContent)
        // The uploaded audio must equal the shadowed microphone's bytes exactly, while the picture
        // upload is only checked for being non-empty.
        assertArrayEquals(ShadowVoiceMicrophone.VOICE, server.uploaded(key(body.audiosV2.single().url)))
        assertTrue(server.uploaded(key(body.images.single().url))!!.isNotEmpty())
    }

    @Test
    fun aPhotoTakenWithTheCameraIsUploadedAndPublished() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // A resolve info is registered for ACTION_IMAGE_CAPTURE so that the capture intent
        // resolves to an activity.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" }
        })
        val me = signInWithProfile()
        val page = openEditor()!! as FragmentActivity
        pickFrom(page, R.id.tv_camera)
        val shot = shadowOf(page).nextStartedActivityForResult!!
        // the camera writes the photo where the editor asked it to
        val output = shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The test writes the photo into externalCacheDir under the URI's last segment, which
        // lands where the editor looks only if the URI's first segment names the external cache.
        assertEquals("external_cache", output.pathSegments[0])
        File(page.externalCacheDir, output.lastPathSegment!!).outputStream().use(::drawPicture)
        // The camera result carries no data, so the editor must read the photo from the file it
        // named.
        shadowOf(page).receiveResult(shot.intent, Activity.RESULT_OK, null)

        // No text is entered, so a picture alone is enough content to publish.
        page.click(R.id.tv_publish)
        waitFor("the moment") { moments(me).isNotEmpty() }
        val body = SendPostMessageBody.handleContent(moments(me).single().richContent)
        assertTrue(server.uploaded(key(body.images.single().url))!!.isNotEmpty())
    }

    @Test
    fun aGifOfTheGifPanelIsPublishedAsItIs() {
        val me = signInWithProfile()
        // One GIF group holding one GIF. The array's last element is the URL that the moment must
        // carry unchanged as its image.
        server.state().gifGroups += ApiState.GifGroup().apply { id = 1; name = "Hot"; gifs += arrayOf<Any>(7, "wave", "https://gifs.test/wave.gif") }
        val page = openEditor()!!
        page.click(R.id.tv_gif)
        val grid = page.view<RecyclerView>(R.id.rv)
        waitFor("the GIFs") { grid.findViewHolderForAdapterPosition(0) != null }
        tap(grid.findViewHolderForAdapterPosition(0)!!.itemView)

        page.click(R.id.tv_publish)
        waitFor("the moment") { moments(me).isNotEmpty() }
        val body = SendPostMessageBody.handleContent(moments(me).single().richContent)
        // The image URL is the GIF's own URL, not the URL of an uploaded object.
        assertEquals("https://gifs.test/wave.gif", body.images.single().url)
    }

    /** Opens the picture choice from the editor's picture button and takes [choice] (camera or album). */
    private fun pickFrom(page: FragmentActivity, choice: Int) {
        page.click(R.id.tv_add_pic)
        // The choice dialog is a fragment. Exactly one must be attached, and the choice is clicked
        // inside its view.
        page.supportFragmentManager.fragments.filterIsInstance<PhotoChooseDialog>().single().requireView().click(choice)
    }

    /**
     * Writes an 8 by 8 ARGB bitmap as a PNG at quality 100 into out; it serves as both the album
     * pick and the camera shot.
     */
    private fun drawPicture(out: java.io.OutputStream) {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
    }

    @Test
    @Config(shadows = [ShadowVoiceMicrophone::class])
    fun aClipShorterThanASecondIsNotKept() {
        // Only the audio permission is granted here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        signInWithProfile()
        val page = openEditor()!!
        // A short hold: the button is lifted at once.
        record(page, false)
        // the snack bar that says so (still sliding in)
        fun said(v: View): Boolean = v is TextView && v.text.toString() == page.getString(R.string.record_time_too_short) ||
            v is ViewGroup && (0 until v.childCount).any { said(v.getChildAt(it)) }
        // The message is found by walking the decor view recursively for a TextView whose text
        // equals the resource string.
        assertTrue(said(page.window.decorView))
        // No clip row is shown for the discarded recording.
        assertEquals(View.GONE, page.view<View>(R.id.ll_voice).visibility)
    }

    /** Opens the voice panel and holds its button: for a little over a second when [long], else lifts at once. */
    private fun record(page: Activity, long: Boolean) {
        // the recorder's level meter animates for as long as it shows: frames run only as the clock is moved on
        ShadowChoreographer.setPaused(true)
        // Opens the voice panel while frames are paused.
        page.click(R.id.tv_voice)
        // a layout asked for just before the lift (a late picture or list result) holds the click back until the
        // next frame, and frames now run only as the clock moves on
        later(20)
        val press = page.view<View>(R.id.ll_press)
        // Down and up go straight to the press view at the same point, both with event time zero.
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 500f, 0))
        if (long) {
            // the recorder counts a second of speaking, and its one-second widening of the bar plays through
            Thread.sleep(1100)
            // Thread.sleep moves real time on and later moves the test's looper clock, so the hold
            // lasts over a second on either clock.
            later(1100)
        }
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 500f, 0))
        // Lets the work that follows the lift run before the caller checks the result.
        later(400)
    }

    /** The object key of a url of the object store. */
    private fun key(url: String) = Uri.parse(url).path!!.trimStart('/')

    @Test
    fun anEmptyMomentIsNotSent() {
        val me = signInWithProfile()
        val page = openEditor()!!
        // Publishing with nothing entered.
        page.click(R.id.tv_publish)
        // The editor refuses with the empty-content toast, and nothing reaches the server.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.content_can_not_be_empty), toast())
        assertTrue(moments(me).isEmpty())
    }

    @Test
    fun aDiscussionBanKeepsTheEditorClosed() {
        val me = signIn()
        // A discussion punishment is set on the server for this user before the profile sign-in.
        server.setDiscussPunishment(me, 7, 3)
        signInWithProfile()
        // Under the punishment the router shows a toast and starts no editor, so openEditor
        // returns null.
        assertNull(openEditor())
        assertTrue(toast()!!.isNotEmpty())
    }

    /** The editor the way the feeds open it, or null when it was not opened. */
    private fun openEditor(): Activity? {
        // The router is called from a bare launched activity, as a feed would call it, and it
        // either starts the editor or declines.
        Routers.toEditPublishActivity(launch(Activity::class.java), null)
        settle()
        // No started intent means the router declined; otherwise the started class is launched
        // with that same intent.
        val intent = nextStarted() ?: return null
        return launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    /**
     * All moments in the server state whose author is userId, in the order of the map's values.
     */
    private fun moments(userId: Long): List<ApiState.Moment> = server.state().moments.values.filter { it.userId == userId }
}
