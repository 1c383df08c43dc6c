package com.valtemex.melody.api.restapi

import android.os.Handler
import android.os.Looper
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.router.Routers

/**
 * Handles the server codes that mean more than a failed call. A token that is invalid, expired or
 * revoked (the 401xxx codes) signs the user out and opens the login screen; the call still fails
 * with the server's code and message. Every other code is left to the caller (null).
 */
object ErrorCodeHandler {

    fun handleErrorCode(code: Int, msg: String?): RequestException? {
        return when (code) {
            ErrorCode.TOKEN_ERROR,
            ErrorCode.TOKEN_ILLEGAL,
            ErrorCode.TOKEN_TIMEOUT,
            ErrorCode.TOKEN_ABANDON -> {
                signOut()
                RequestException(code, msg)
            }
            else -> null
        }
    }

    /**
     * Runs on the main thread. Only a signed-in account is signed out, so the several calls that
     * fail with the same dead token open the login screen once.
     */
    private fun signOut() {
        Handler(Looper.getMainLooper()).post {
            if (!AccountManager.isLogin() && !AccountManager.isReviewLogin()) {
                return@post
            }
            ActivityStackManager.getTopActivity()?.let {
                Routers.toLoginActivity(it)
                it.finish()
            }
            AccountManager.logoutAndQuitChannels()
        }
    }
}
