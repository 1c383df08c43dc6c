package com.valtemex.melody.host

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentActivity
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.LoginBody
import com.valtemex.melody.api.restapi.requestbody.UpdateUserProfileBody
import com.valtemex.melody.api.restapi.requestbody.VerifyCodeBody
import com.valtemex.melody.apiserver.ApiServer
import com.valtemex.melody.utils.FileUtil
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.autologin.OneKeyLogin
import com.valtemex.melody.utils.log.LogRecorder
import com.valtemex.melody.utils.log.TimberFileTree
import app.profile.viewmodel.UserProfileViewModel2
import app.player.PlayerManager
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.OSSUploadHelper
import com.valtemex.melody.utils.extension.dataConvert
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * What the job tests share: the API server stand-in on this machine, an account signed in the way the
 * login page signs it in, and screens opened the way the app opens them (Routers / ARouter intents).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {

    protected val server = ApiServer()

    @Before
    fun startServer() {
        // the account, the screens and the voice engine of an earlier test stay in the app's singletons;
        // each test starts as a new process does: signed out, with no screen open and no engine bound
        AccountManager.logout()
        ActivityStackManager.getActivityStack().forEach { ActivityStackManager.removeActivity(it, false) }
        PlayerManager.mEngineBinder = null
        // the file provider keeps the folders of the application it first served, an earlier test's
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // the log writer is set up once per process and keeps the log folder of an earlier test's application,
        // and push registers once per process
        TimberFileTree.get().init(FileUtil.getSubCacheDirectory(RuntimeEnvironment.getApplication(), "logs"), LogRecorder.getLogMaxSize())
        OneKeyLogin.pushSdkInitialized = false
        // the animation clock keeps the last time it gave, an earlier test's: read now, it starts from this test's clock
        AnimationUtils.currentAnimationTimeMillis()
        server.start(0)
        RequestManager.setBaseUrl(server.baseUrl())
        OSSUploadHelper.endpoint = server.objectStoreUrl()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Requests a code, logs in with it and keeps the token and the login flag, as the login page does;
     * a [registered] account has finished registration under [nickname].
     */
    protected fun signIn(phone: String = "13800000001", nickname: String = "Tester", registered: Boolean = true): Long =
        runBlocking {
            val api = RequestManager.getInstance().apiService
            api.requestVerifyCode(VerifyCodeBody(phone, "+86")).dataConvert()
            val login = api.login(LoginBody(phone, server.lastCodeFor(phone), "+86")).dataConvert()
            AccountManager.setToken(login.result!!.token)
            if (registered) {
                api.updateUserProfile(UpdateUserProfileBody(nickName = nickname, registered = true)).dataConvert()
            }
            KVPrefs.putBoolean("isLogin", registered)
            server.userIdFor(phone)!!
        }

    /** Signs in and keeps the own profile as the current account, as the app does after login. */
    protected fun signInWithProfile(phone: String = "13800000001", nickname: String = "Tester"): Long =
        signIn(phone, nickname).also { runBlocking { UserProfileViewModel2().requestUserProfileSync(null) } }

    /** Runs the main looper and the app's requests until [done] holds, for at most ten seconds. */
    protected fun waitFor(what: String, done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        fail("still waiting for $what")
    }

    /** Lets the screen settle: the main looper and the requests that are on their way. */
    protected fun settle() {
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(30)
        }
    }

    /** Lets [ms] of the app's clock pass (its delayed posts and animations run), then settles. */
    protected fun later(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        settle()
    }

    /** Taps the shown view, on the activity or in one of its dialogs, whose text is [text], once it shows. */
    protected fun Activity.tapText(text: String) {
        waitFor("\"$text\"") { texts().contains(text) || later(100) != Unit }
        val roots = mutableListOf(window.decorView)
        (this as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { fragment ->
            (fragment as? DialogFragment)?.dialog?.window?.decorView?.let { roots += it }
            fragment.childFragmentManager.fragments.filterIsInstance<DialogFragment>()
                .forEach { child -> child.dialog?.window?.decorView?.let { roots += it } }
        }
        var view = roots.firstNotNullOfOrNull { find(it) { v -> v is TextView && v.text.toString() == text } }
            ?: error("no \"$text\" in ${texts()}")
        // a finger on the text presses the row or button that holds it
        while (!view.isClickable && view.parent is View) view = view.parent as View
        tap(view)
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (!view.isShown) return null
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** The fragment of that type anywhere on the page (dialogs are shown in the fragments' own managers). */
    protected fun <T : Fragment> find(page: FragmentActivity, type: Class<T>): T {
        fun walk(fm: FragmentManager): T? = fm.fragments.firstNotNullOfOrNull {
            if (type.isInstance(it)) type.cast(it) else walk(it.childFragmentManager)
        }
        return walk(page.supportFragmentManager) ?: error("no ${type.simpleName}")
    }

    private val launched = mutableListOf<ActivityController<out Activity>>()

    protected fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { launched += it }.get().also { settle() }

    /** What the system does once a launched page has finished: it is stopped and destroyed. */
    protected fun destroy(page: Activity) {
        launched.single { it.get() === page }.pause().stop().destroy()
        settle()
    }

    /** What the system does on a rotation: the page is destroyed and built again from its saved state. */
    protected fun <T : Activity> recreate(page: T): T {
        val controller = launched.single { it.get() === page }
        controller.recreate()
        settle()
        @Suppress("UNCHECKED_CAST")
        return controller.get() as T
    }

    /** The next activity the app has started, created and shown. */
    protected fun next(): Activity {
        val intent = opened()
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return launch(type, intent)
    }

    /** The intent of the next activity the app has started, once it has. */
    protected fun opened(): Intent {
        var intent: Intent? = null
        waitFor("an activity to start") { nextStarted()?.also { intent = it } != null }
        return intent!!
    }

    protected fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Every visible text of the activity and its dialogs. */
    protected fun Activity.texts(): List<String> {
        val all = mutableListOf<String>()
        collect(window.decorView, all)
        (this as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<DialogFragment>()
            ?.forEach { dialog -> dialog.dialog?.window?.decorView?.let { collect(it, all) } }
        return all
    }

    /** Every text under [view], shown or not. */
    protected fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun collect(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }

    protected fun <V : View> Activity.view(id: Int): V = findViewById<V>(id) ?: error("no view ${resources.getResourceName(id)}")

    /** The view of the dialog fragment shown under [tag]. */
    protected fun FragmentActivity.dialogView(tag: String): View =
        (supportFragmentManager.findFragmentByTag(tag) ?: error("no dialog $tag")).requireView()

    /**
     * Taps the view as a finger does, a touch down and up at its middle dispatched to its window, after the
     * 600 ms that the app's double-tap guard (NoDoubleClickListener) asks for.
     */
    protected fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        if (!view.isShown) fail("${if (view.id == View.NO_ID) view else view.resources.getResourceEntryName(view.id)} is not shown")
        // the finger first scrolls the page that holds the view until the view is on the screen
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        settle()
        val (x, y) = middle(view)
        val time = SystemClock.uptimeMillis()
        // a finger's touch down and, 50 ms later, up
        MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0).also { view.rootView.dispatchTouchEvent(it) }.recycle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0).also { view.rootView.dispatchTouchEvent(it) }.recycle()
        settle()
    }

    /** Where the middle of [view] is in its window. */
    private fun middle(view: View): Pair<Float, Float> {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return at[0] + view.width / 2f to at[1] + view.height / 2f
    }

    /** A finger put on the middle of [view] and moved [dy] pixels down (up when negative), in ten steps. */
    protected fun drag(view: View, dy: Float) {
        val (x, y) = middle(view)
        val time = SystemClock.uptimeMillis()
        (0..11).forEach { step ->
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            MotionEvent.obtain(time, time + step * 16L, action, x, y + dy * minOf(step, 10) / 10, 0)
                .also { view.rootView.dispatchTouchEvent(it) }.recycle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        settle()
    }

    protected fun View.click(id: Int) = tap(findViewById<View>(id))

    protected fun Activity.click(id: Int) = tap(view<View>(id))
}
