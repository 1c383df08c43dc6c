package com.valtemex.melody.flutter

import android.content.Intent
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.host.AppTest
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The AI chat page: a Flutter page whose Dart side asks the app for the chat's data over a method channel. */
class FlutterJobsTest : AppTest() {

    @Test
    fun theAiChatPageRunsItsEntrypointAndAnswersItsPagesCalls() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), SingleFlutterActivity::class.java)
            .putExtra("entrypoint", "aiChat").putExtra("aiUserId", 9L)
        val page = launch(SingleFlutterActivity::class.java, intent)
        val dart = page.engineBindings.engine.dartExecutor
        assertEquals("aiChat", dart.entrypoint.dartEntrypointFunctionName)

        assertEquals(9L, call(page, "fetchAiUserId"))
        val data = JSONObject(call(page, "fetchNativeData") as String)
        assertEquals(AccountManager.getToken(), data.getJSONObject("headers").getString("Authorization"))
        // the Dart side talks to the server the app's requests go to
        assertEquals(server.baseUrl(), data.getString("baseUrl"))
        assertEquals("notImplemented", call(page, "noSuchCall"))
        call(page, "closeNativePage")
        assertTrue(page.isFinishing)
    }

    /** The page's Dart code calling the app; what the app answered. */
    private fun call(page: SingleFlutterActivity, method: String): Any? {
        var answer: Any? = null
        page.engineBindings.engine.dartExecutor.callHost("com.valtemex.melody/native", MethodCall(method, null), object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = errorCode }
            override fun notImplemented() { answer = "notImplemented" }
        })
        return answer
    }
}
