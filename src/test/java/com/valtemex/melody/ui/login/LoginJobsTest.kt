/*
 * Walks the app's start, login, registration, invitation and logout paths, checking both the pages
 * that open and what the server records for the account. Most tests sign in first, often as an
 * unregistered account, then launch a page and tap through it. They then wait for the next started
 * intent or for a field on the server account, such as the push token, invitation code, register
 * step or uploaded voice. logInByPhone fills in the whole phone-and-code form and returns the
 * intent the login started, or null when none starts. typeInto fills a code view's inner field,
 * and speakInto holds the record button down while both scheduler time and real time pass.
 */
package com.valtemex.melody.ui.login

import android.widget.EditText
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.ui.login.login_verify.MainReviewActivity
import com.valtemex.melody.ui.splash.SplashActivity
import com.valtemex.melody.utils.KVPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import android.Manifest
import android.content.Intent
import android.view.MotionEvent
import android.widget.TextView
import com.valtemex.melody.host.ShadowVoiceMicrophone
import org.junit.Assert.assertArrayEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.valtemex.melody.utils.manager.ActivityStackManager
import android.view.View
import android.view.ViewGroup
import app.api.ActivityConstants
import com.valtemex.melody.ui.login.login_flow.NatureShareActivity
import com.valtemex.melody.ui.user.invite_new.invite_input.InviteCodeInputActivity
import com.valtemex.melody.ui.user.invite_new.invite_input.ResultFragment
import android.app.Activity
import com.valtemex.melody.ui.user.settings.SettingsActivity
import com.valtemex.melody.utils.router.Routers
import org.junit.Assert.assertFalse
import org.robolectric.RuntimeEnvironment

/** The start, privacy terms and phone login, from the launcher through the API server stand-in. */
class LoginJobsTest : AppTest() {

    @Test
    fun firstLaunchAsksForThePrivacyTermsAgainWhenRefusedAndOpensLoginWhenAccepted() {
        val splash = launch(SplashActivity::class.java)
        // Cancelling the first terms dialog shows a second dialog instead of leaving; confirming
        // on that one counts as agreement.
        splash.dialogView("PrivacyDialog").click(R.id.tv_cancel)
        splash.dialogView("RePrivacyDialog").click(R.id.tv_confirm)

        assertTrue(KVPrefs.getBoolean(SplashActivity.KEY_PRIVACY_AGREED, false))
        val login = next()
        assertTrue(login is LoginActivity)
        login.click(R.id.tv_login)
        assertTrue(next() is InnerLoginActivity)
    }

    @Test
    fun aSavedTokenIsRefreshedSendsThePushTokenAndOpensHome() {
        val me = signIn()
        val saved = AccountManager.getToken()
        // With agreement already stored, the splash shows no terms dialog and goes straight on
        // with the saved token.
        KVPrefs.putBoolean(SplashActivity.KEY_PRIVACY_AGREED, true)
        launch(SplashActivity::class.java)

        waitFor("home") { nextStarted()?.component?.className == MainActivity::class.java.name }
        // A token different from the one signIn saved shows the splash refreshed it.
        assertNotEquals(saved, AccountManager.getToken())
        // The server must hold the same push token the app keeps in KVPrefs.
        waitFor("the push token") { server.state().accounts[me]!!.deviceToken == KVPrefs.getString("umeng_device_token", "") }
    }

    @Test
    fun phoneAndCodeLogInAndTheAccountStatusPicksTheNextPage() {
        val phone = "13800000002"
        signIn(phone)
        // Logging out keeps the server account, so the phone login below finds a registered user
        // and goes home.
        AccountManager.logout()
        assertEquals(MainActivity::class.java.name, logInByPhone(phone)!!.component!!.className)
        // push registered when the terms were ticked, before signing in; its token goes out once signed in
        waitFor("the push token") { server.state().accounts[server.userIdFor(phone)]!!.deviceToken == AccountManager.getUmDeviceToken() }

        // A phone the server has never seen leads to registration instead.
        val newUser = logInByPhone("13800000003")!!
        assertEquals(RegisterActivity::class.java.name, newUser.component!!.className)

        val account = server.state().accounts[server.userIdFor(phone)]!!
        // With the stored token cleared, the final wait can only pass if the token is sent again
        // after the review.
        account.deviceToken = null
        server.setUnderReview(server.userIdFor(phone)!!, true)
        val review = logInByPhone(phone)!!
        assertEquals(MainReviewActivity::class.java.name, review.component!!.className)
        // once the review has passed, Check again opens home and sends the push token
        val page = launch(MainReviewActivity::class.java, review)
        server.setUnderReview(server.userIdFor(phone)!!, false)
        page.click(R.id.tv_refresh)
        waitFor("home") { nextStarted()?.component?.className == MainActivity::class.java.name }
        waitFor("the push token") { account.deviceToken == AccountManager.getUmDeviceToken() }
    }

    @Test
    fun anEmptyPhoneAWrongCodeOrADisabledAccountStaysOnTheLoginPage() {
        val empty = launch(InnerLoginActivity::class.java)
        empty.click(R.id.cb_privicy)
        // Ticking the terms alone leaves the code button disabled while the phone field is empty.
        assertFalse(empty.view<View>(R.id.tv_get_access_token).isEnabled)

        // The code function always types something other than the server's code: 0000, or 1111
        // when the real code is 0000.
        assertEquals(null, logInByPhone("13800000004", code = { if (it == "0000") "1111" else "0000" }))
        assertNotNull(toast())

        val phone = "13800000005"
        // The account signIn returns is disabled on the server, so the login must show the
        // login_disable text and start nothing.
        server.setDisabled(signIn(phone), true)
        assertEquals(null, logInByPhone(phone))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_disable), toast())
    }

    /** Types the phone, accepts the terms, asks for a code and logs in with it; the page it opens. */
    private fun logInByPhone(phone: String, code: (String) -> String = { it }): android.content.Intent? {
        val page = launch(InnerLoginActivity::class.java)
        page.view<EditText>(R.id.et_phone).setText(phone)
        page.click(R.id.cb_privicy)
        page.click(R.id.tv_get_access_token)
        // The code field shows only after the code request has been made.
        waitFor("the code") { page.view<EditText>(R.id.et_access_token).isShown }
        // lastCodeFor reads the code the server issued for this phone; the code function may swap
        // it for a wrong one.
        page.view<EditText>(R.id.et_access_token).setText(code(server.lastCodeFor(phone)))
        page.click(R.id.tv_login)
        var opened: android.content.Intent? = null
        // Runs up to 20 settle rounds. Once an intent is found, later rounds skip the check, and
        // null comes back if no page starts within those rounds.
        repeat(20) { if (opened == null) { settle(); opened = nextStarted() } }
        return opened
    }

    @Test
    fun theQuestionnaireGivesAColourCardAndEntersHome() {
        val userId = signIn("13800000006", registered = false)
        // push registers when the terms are ticked, before sign-up ends
        launch(InnerLoginActivity::class.java).click(R.id.cb_privicy)
        // Registration is opened through the router, from a plain launched activity, with status
        // 140.
        Routers.toRegisterActivity(launch(Activity::class.java), status = 140)
        val register = next()
        later(2000)
        register.tapText(RuntimeEnvironment.getApplication().getString(R.string.ask_process_3s))
        later(3000)
        // Each colour question is answered with its second option, with time allowed to pass
        // between answers.
        server.state().colorQuestions.forEach { question ->
            register.tapText(question.options[1])
            later(1000)
        }
        later(2000)
        // Taps the prompt the page shows once all the answers are in, which opens the result.
        register.tapText("星河报告生成中，点击查看")
        val account = server.state().accounts[userId]!!
        waitFor("the colour card") { register.texts().contains(account.colorName) }

        // No push token is on the server before sign-up ends; tapping done opens home, sets
        // isLogin and sends the token.
        assertNull(account.deviceToken)
        register.click(R.id.tv_done)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(KVPrefs.getBoolean("isLogin", false))
        waitFor("the push token") { server.state().accounts[userId]!!.deviceToken == AccountManager.getUmDeviceToken() }
    }

    @Test
    fun skippingTheVoiceTestMovesTheAccountToTheQuestionnaire() {
        val phone = "13800000007"
        val userId = signIn(phone, registered = false)
        val appeal = launch(AppealActivity::class.java)
        appeal.click(R.id.tv_skip)
        waitFor("the page to close") { appeal.isFinishing }
        // Skipping moves the server's register step to 1, and the next phone login then goes to
        // registration.
        assertEquals(1, server.state().accounts[userId]!!.registerStep)
        assertEquals(RegisterActivity::class.java.name, logInByPhone(phone)!!.component!!.className)
    }

    @Test
    fun loggingOutFromTheSettingsClearsTheAccountAndOpensLogin() {
        signIn()
        val settings = launch(SettingsActivity::class.java)
        settings.click(R.id.tv_logout)
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertFalse(AccountManager.isLogin())
        assertEquals("", AccountManager.getToken())
    }

    @Test
    fun anInvitationCodeBindsToTheAccountAndOpensHome() {
        val userId = signIn("13800000008", registered = false)
        val code = server.issueInvitationCode(false)
        Routers.toInvitationCodeActivity(launch(Activity::class.java))
        val page = next()
        // Types a code that is sure to be wrong: zeros cut to the code's length, or ones if that
        // equals the code. For example, code 4821 gives 0000, and code 000000 gives 111111.
        typeInto(page.view(R.id.vcv), "000000".take(code.length).let { if (it == code) "111111".take(code.length) else it })
        waitFor("the refusal") { toast() != null }
        // The refused code leaves the account with no invitation code.
        assertEquals(null, server.state().accounts[userId]!!.invitationCode)

        typeInto(page.view(R.id.vcv), code)
        waitFor("home") { nextStarted()?.component?.className == MainActivity::class.java.name }
        assertEquals(code, server.state().accounts[userId]!!.invitationCode)
    }

    @Test
    fun theNewInvitationPageShowsItsResultOnceTheCodeIsBound() {
        val userId = signIn()
        val code = server.issueInvitationCode(false)
        val page = launch(InviteCodeInputActivity::class.java)
        page.click(R.id.tv_submit)
        // Submitting with an empty field only shows the input hint as a toast.
        assertEquals(page.getString(R.string.invite_code_input_hint), toast())

        page.view<EditText>(R.id.et_code).setText(code)
        page.click(R.id.tv_submit)
        waitFor("the bound code") { server.state().accounts[userId]!!.invitationCode == code }
        // The result is a ResultFragment inside a live InviteCodeInputActivity, found through the
        // app's activity stack.
        waitFor("the result page") { ActivityStackManager.getActivityStack().any { shown ->
            shown is InviteCodeInputActivity && !shown.isDestroyed && shown.supportFragmentManager.fragments.any { it is ResultFragment }
        } }
    }

    @Test
    fun theRegistrationIntroAndTheColourCardLeadIntoRegistration() {
        signIn("13800000009", registered = false)
        launch(RegisterDescActivity::class.java).click(R.id.tv_register)
        val started = nextStarted()!!
        assertEquals(RegisterActivity::class.java.name, started.component!!.className)
        // The intro opens registration with register status 120 in the extras.
        assertEquals(120, started.getIntExtra(ActivityConstants.ArgKeys2.keyRegisterStatus, 0))

        val share = launch(NatureShareActivity::class.java)
        // The share page's invite-state button also leads to RegisterActivity.
        share.click(R.id.tv_invite_state)
        assertEquals(RegisterActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    private fun typeInto(codeView: View, code: String) {
        // The code view is a ViewGroup whose first EditText child takes the text. first() throws
        // if it has no such child, and settle gives the view time to react to the change.
        val field = (0 until (codeView as ViewGroup).childCount).map { codeView.getChildAt(it) }.first { it is EditText } as EditText
        field.setText(code)
        settle()
    }

    @Test
    @Config(shadows = [ShadowVoiceMicrophone::class])
    fun aRecordedVoiceIsUploadedRecognisedAndGivesTheProfile() {
        val app = RuntimeEnvironment.getApplication()
        // RECORD_AUDIO is granted so that recording is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val userId = signIn("13800000010", registered = false)
        // Two avatar files are put on the server so that the page offers exactly two choices.
        listOf("a1.png", "a2.png").forEach { server.state().avatars[it] = "https://files.app.example/$it" }
        val register = launch(RegisterActivity::class.java, Intent(app, RegisterActivity::class.java))
        speakInto(register)

        val account = server.state().accounts[userId]!!
        waitFor("the recognised voice") { account.regVoice != null }
        // The uploaded file must hold the same bytes the microphone shadow produced.
        assertArrayEquals(ShadowVoiceMicrophone.VOICE, server.uploaded(account.regVoice))
        val avatars = register.view<ViewGroup>(R.id.asv)
        // The condition itself calls later(500) before each count, which gives the avatar list
        // time to fill.
        waitFor("the offered avatars") { later(500); avatars.childCount == 2 }
        tap(avatars.getChildAt(1))
        // The nickname under the chosen avatar is its item's second child, a TextView; it must
        // become the account's nickname.
        val nickname = ((avatars.getChildAt(1) as ViewGroup).getChildAt(1) as TextView).text.toString()
        register.click(R.id.iv_ok)
        waitFor("the profile") { account.registered }
        assertEquals(nickname, account.nickname)
        // Choosing the second item saves the second file's URL as the avatar.
        assertEquals("https://files.app.example/a2.png", account.avatar)
    }

    @Test
    @Config(shadows = [ShadowVoiceMicrophone::class])
    fun theVoicePagesRecordAVoiceAndUploadItForRecognition() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val userId = signIn("13800000011", registered = false)
        speakInto(launch(VoiceRecordActivity::class.java))
        // Releasing the button on the record page opens the upload page, which sends the voice for
        // recognition.
        assertTrue(next() is VoiceUploadActivity)

        val account = server.state().accounts[userId]!!
        waitFor("the recognised voice") { account.regVoice != null }
        assertArrayEquals(ShadowVoiceMicrophone.VOICE, server.uploaded(account.regVoice))
    }

    /** Holds the record button for about four seconds of speaking. */
    private fun speakInto(page: Activity) {
        val wave = page.view<View>(R.id.ripper_wave_view)
        wave.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Runs 45 rounds of 100 ms, advancing both the scheduler (later) and the wall clock by
        // about 4.5 seconds in total, so timers based on either one see the hold.
        repeat(45) { later(100); Thread.sleep(100) }
        wave.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }
}
