/*
 * Checks the app's request layer against a local ApiServer, started for each test and set as
 * RequestManager's base URL before any request is made. The login test requests a code, is refused
 * with a wrong one, logs in with the issued one, and then shows that the token held by
 * AccountManager decides whether a profile request passes. The other test stops the server first
 * and expects error code 900.
 */
package com.valtemex.melody.api.restapi

import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.requestbody.LoginBody
import com.valtemex.melody.api.restapi.requestbody.VerifyCodeBody
import com.valtemex.melody.apiserver.ApiServer
import com.valtemex.melody.utils.extension.dataConvert
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestManagerTest {

    private val server = ApiServer()
    private val phone = "13800000001"

    @Before
    fun start() {
        server.start(0)
        RequestManager.setBaseUrl(server.baseUrl())
    }

    @After
    fun stop() = server.stop()

    /**
     * A getter, so each use asks RequestManager for its instance again rather than keeping one
     * from when the test object was built.
     */
    private val api get() = RequestManager.getInstance().apiService

    @Test
    fun theIssuedCodeLogsInAndTheTokenGoesOutWithEachRequest() = runBlocking {
        assertTrue(api.requestVerifyCode(VerifyCodeBody(phone, "86")).dataConvert().isSuccess)
        val code = server.lastCodeFor(phone)
        // The wrong code always differs from the issued one: "1111" when the issued code is
        // "0000", otherwise "0000".
        val wrong = api.login(LoginBody(phone, if (code == "0000") "1111" else "0000", "86")).dataConvert()
        assertEquals(ApiServer.VERIFY_CODE_WRONG, wrong.exception.errorCode)

        val login = api.login(LoginBody(phone, code, "86")).dataConvert()
        AccountManager.setToken(login.result!!.token)
        assertTrue(api.getUserProfile().dataConvert().isSuccess)

        AccountManager.setToken("not-a-token")
        val refused = api.getUserProfile().dataConvert()
        assertFalse(refused.isSuccess)
        assertEquals(ApiServer.TOKEN_ILLEGAL, refused.exception.errorCode)
    }

    @Test
    fun noServerAnswersTheNetworkFailureCode() = runBlocking {
        server.stop()
        val result = api.getGlobalSetting().dataConvert()
        assertFalse(result.isSuccess)
        assertEquals(900, result.exception.errorCode)
    }
}
