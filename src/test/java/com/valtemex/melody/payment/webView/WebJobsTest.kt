package com.valtemex.melody.payment.webView

import android.webkit.WebView
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An H5 page opened with the account's token. */
class WebJobsTest : AppTest() {

    @Test
    fun aTokenPageLoadsItsUrlAndGetsTheTokenOnceLoaded() {
        signIn()
        val url = server.baseUrl() + "h5/pay/detail"
        Routers.openTokenWeb(RuntimeEnvironment.getApplication(), url)
        val page = next() as DataWebViewActivity
        val web = page.webView!!
        assertEquals("javascript:token =${AccountManager.getToken()}", shadowOf(web).lastLoadedUrl)
    }
}
