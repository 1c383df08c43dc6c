/*
 * Drives the app from its launcher intent through the screens it opens by itself, with a fresh
 * local ApiServer for the run. Each round builds the activity named by the current intent and lets
 * settle() run the looper until the app starts another activity or goes quiet. It then records the
 * screen with show(). The intent that settle() returns becomes the next round's, so the walk ends
 * when no activity is started or after eight screens. show() gathers the visible texts of the
 * window and of any dialog fragments, prints them and hands the decor view to screenshot().
 */
package com.valtemex.melody.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.apiserver.ApiServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start, with Robolectric as the host: runs the API server stand-in on this machine, launches the
 * manifest's launcher activity in the manifest's Application, follows every activity the app opens and
 * prints what each screen shows (activity, visible texts, dialogs), writing a screenshot of each to
 * target/screens. `mvn -B test -Dtest=AppStart` runs it alone.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private val server = ApiServer()

    @Before
    fun startServer() {
        server.start(0)
        RequestManager.setBaseUrl(server.baseUrl())
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val screens = mutableListOf<String>()
        var intent: Intent? = launcher
        // The cap of eight stops the walk even when screens keep opening one another, such as two
        // pages that start each other.
        while (intent != null && screens.size < 8) {
            val activity = Robolectric.buildActivity(
                Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent
            ).setup().get()
            intent = settle()
            screens += show(activity, screens.size)
        }
        assertTrue(screens.first().startsWith(launcher.component!!.className))
    }

    /** Lets the main looper and the app's background requests run until the screen is quiet. */
    private fun settle(): Intent? {
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        // At most 40 rounds with a 50 ms sleep each, about two seconds of waiting for background
        // requests before the screen counts as quiet.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity hands out started intents one at a time, so only the first
            // activity started during a round is followed.
            shadowApp.nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun show(activity: Activity, index: Int): String {
        val lines = mutableListOf(activity.javaClass.name)
        texts(activity.window.decorView, lines)
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<DialogFragment>()
            ?.forEach { dialog ->
                lines += "dialog " + dialog.javaClass.simpleName
                dialog.dialog?.window?.decorView?.let { texts(it, lines) }
            }
        val screen = lines.joinToString("\n  ")
        println("screen $index: $screen")
        screenshot(activity.window.decorView, "$index-${activity.javaClass.simpleName}")
        return screen
    }

    private fun texts(view: View, into: MutableList<String>) {
        // An invisible or gone view is skipped together with its whole subtree, so hidden texts
        // are not listed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into += "text: " + view.text
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
    }

    private fun screenshot(view: View, name: String) {
        // A view with no size yet is not drawn, since Bitmap.createBitmap rejects a zero width or
        // height.
        if (view.width <= 0 || view.height <= 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot ${file.path}")
    }
}
