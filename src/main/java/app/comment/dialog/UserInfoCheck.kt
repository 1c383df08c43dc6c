package app.comment.dialog

import com.valtemex.melody.account.UserInfo

/**
 * Usable directly as a function value taking a UserInfo.
 */
object UserInfoCheck: (UserInfo) -> Unit{
    override fun invoke(it: UserInfo) {
        checkUserInfo(it)
    }

    // Deliberately does nothing with the user info.
    private fun checkUserInfo(it: UserInfo) {

    }
}
