package com.valtemex.melody.ui.pubpage

import android.app.Activity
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
        val me = signInWithProfile()
        val topic = server.addMomentTopic("Music", "about music")
        val page = openEditor()!!
        val topics = page.view<RecyclerView>(R.id.rv_topics)
        waitFor("the topics") { topics.findViewHolderForAdapterPosition(0) != null }
        tap(topics.findViewHolderForAdapterPosition(0)!!.itemView)
        assertTrue("#Music" in page.texts())

        page.view<EditText>(R.id.et_content).setText("my first moment")
        page.click(R.id.tv_publish)
        waitFor("the moment") { moments(me).isNotEmpty() }
        val moment = moments(me).single()
        assertEquals(topic, moment.topicId)
        assertTrue(moment.richContent.contains("my first moment"))
        waitFor("the editor closed") { page.isFinishing }
    }

    @Test
    fun anEmptyMomentIsNotSent() {
        val me = signInWithProfile()
        val page = openEditor()!!
        page.click(R.id.tv_publish)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.content_can_not_be_empty), toast())
        assertTrue(moments(me).isEmpty())
    }

    @Test
    fun aDiscussionBanKeepsTheEditorClosed() {
        val me = signIn()
        server.setDiscussPunishment(me, 7, 3)
        signInWithProfile()
        assertNull(openEditor())
        assertTrue(toast()!!.isNotEmpty())
    }

    /** The editor the way the feeds open it, or null when it was not opened. */
    private fun openEditor(): Activity? {
        Routers.toEditPublishActivity(launch(Activity::class.java), null)
        settle()
        val intent = nextStarted() ?: return null
        return launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    private fun moments(userId: Long): List<ApiState.Moment> = server.state().moments.values.filter { it.userId == userId }
}
