/*
 * Tests the token web page, DataWebViewActivity, opened through Routers.openTokenWeb against the
 * local ApiServer. Picture uploads are driven from the page's JavaScript bridge: pickFor() calls
 * uploadImage() and answers the album activity it starts with a real PNG file. The upload's result
 * shows up as a javascript: URL loaded into the WebView. network() switches the connectivity state
 * the app reads and calls its registered callbacks. When this test's application has no callback
 * registered, it first rebuilds the app's monitor.
 */
package com.valtemex.melody.payment.webView

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.webkit.WebView
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.utils.manager.NetworkManager
import com.valtemex.melody.utils.router.Routers
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo

/** An H5 page opened with the account's token. */
class WebJobsTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aTokenPageLoadsItsUrlAndGetsTheTokenOnceLoaded() {
        signIn()
        val url = server.baseUrl() + "h5/pay/detail"
        Routers.openTokenWeb(RuntimeEnvironment.getApplication(), url)
        val page = next() as DataWebViewActivity
        val web = page.webView!!
        // The last URL the WebView loaded is the script that sets the token, with the token in
        // single quotes.
        assertEquals("javascript:token ='${AccountManager.getToken()}'", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun aPicturePickedForThePageIsUploadedAndItsKeyHandedToThePage() {
        val me = signIn()
        val page = openPage()
        pickFor(page, picture())
        val web = page.webView!!
        waitFor("the upload's answer") { shadowOf(web).lastLoadedUrl.startsWith("javascript:uploadImageResult") }
        // The greedy match takes everything between the first and the last single quote: for
        // uploadImageResult('5/a.png') the key is 5/a.png.
        val key = Regex("'(.*)'").find(shadowOf(web).lastLoadedUrl)!!.groupValues[1]
        // The key starts with the signed-in user's id and a slash, and ends in .png.
        assertTrue(key.startsWith("$me/") && key.endsWith(".png"))
        assertNotNull(server.uploaded(key))
    }

    @Test
    fun withoutANetworkThePageUploadsNothingAndOnceItIsBackItDoes() {
        signIn()
        val page = openPage()
        network(false)
        try {
            pickFor(page, picture())
            assertEquals(app.getString(R.string.net_error), toast())
            assertTrue(server.state().objects.isEmpty())
        } finally {
            network(true)
        }
        pickFor(page, picture())
        waitFor("the upload") { server.state().objects.isNotEmpty() }
    }

    private fun openPage(): DataWebViewActivity {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Routers.openTokenWeb(app, server.baseUrl() + "h5/pay/detail")
        return next() as DataWebViewActivity
    }

    /** The page's script asks for a picture, and the album hands back [file]. */
    private fun pickFor(page: DataWebViewActivity, file: File) {
        (shadowOf(page.webView!!).getJavascriptInterface("android") as DataWebViewActivity.JsBridge).uploadImage()
        settle()
        // The album is the activity the bridge started for a result; the reply is matched to its
        // intent.
        val album = shadowOf(page).nextStartedActivityForResult
        val photos = arrayListOf(Photo(Uri.fromFile(file), file.path))
        // RESULT_OK, with the photo list under the key that the album's result is read from.
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos))
        settle()
    }

    private fun picture(): File = File.createTempFile("picture", ".png").apply {
        deleteOnExit()
        // A real 40 by 30 PNG, so the upload carries a picture that can be decoded.
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The network goes or comes back: the system tells the app's monitor, as it does a new process's. */
    private fun network(up: Boolean) {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With no callback on this application's connectivity service, the monitor still belongs
        // to an earlier application.
        if (connectivity.networkCallbacks.isEmpty()) newProcessMonitor()
        val state = if (up) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            if (up) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, up, state))
        // Every registered callback hears the change: onAvailable when the network is up, onLost
        // when it is down.
        connectivity.networkCallbacks.forEach { if (up) it.onAvailable(ShadowNetwork.newInstance(1)) else it.onLost(ShadowNetwork.newInstance(1)) }
        settle()
    }

    /**
     * The monitor is one for the process, made by the application of the JVM's first test; this test's
     * application gets it made anew, registered with its own connectivity service.
     */
    private fun newProcessMonitor() {
        val monitor = NetworkManager.getInstance(app)
        // Clearing these two fields lets the next getInstance(app) set the monitor up again with
        // this application.
        listOf("mAppContext" to null, "mHasRegisteredNetworkCallback" to false).forEach { (name, value) ->
            NetworkManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(monitor, value)
        }
        NetworkManager.getInstance(app)
    }
}
