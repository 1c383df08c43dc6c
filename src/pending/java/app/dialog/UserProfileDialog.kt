package app.dialog

import android.view.View
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.requestbody.MentionUser
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.ui.log.StringManifest

class UserProfileDialog {

    inner class ReportUserAction : () -> Unit {
        override fun invoke() {
            val confirmDialog = BookingDialog()
            val msg = StringManifest.toXmlString(R.string.confirm_report_up)
            confirmDialog.setMessage(msg)
            confirmDialog.setOnConfirm(ReportConfirmCallback(confirmDialog))
            confirmDialog.showNow(childFragmentManager, "")
        }

        inner class ReportConfirmCallback(private val confirmDialog: BookingDialog) : (Boolean) -> Unit {
            override fun invoke(it: Boolean) {
                if (it) {
                    // Runs only when the confirmation returns true; a false result reports nothing
                    // and shows no toast.
                    userProfileViewModel?.reportUser(upInfo)
                    // The toast is shown right after the call and does not wait for the report's
                    // outcome.
                    confirmDialog.showToast(confirmDialog.getString(R.string.report_success))
                }
            }
        }

    }

    /**
     * 屏蔽用户: 确认后执行屏蔽并关闭两个对话框
     */
    inner class MuteClickHandler : (View) -> Unit {
        override fun invoke(it: View) {
            val confirmDialog = BookingDialog()
            confirmDialog.setMessage(getString(R.string.sure_to_mute_user))
            confirmDialog.setOnConfirm(MuteConfirmCallback(confirmDialog))
            confirmDialog.showNow(childFragmentManager, "")
        }

        inner class MuteConfirmCallback(
            private val confirmDialog: BookingDialog
        ) : (Boolean) -> Unit {
            override fun invoke(it: Boolean) {
                if (it) {
                    // Both account and upInfo are passed, and the call is skipped when the view
                    // model is null.
                    senderProfileViewModel?.muteUser(
                        account = account,
                        upInfo = upInfo
                    )
                    // Closes the confirmation first, then the profile dialog itself, so no stacked
                    // dialog is left open after a mute.
                    confirmDialog.dismissAllowingStateLoss()
                    dismissAllowingStateLoss()
                }
            }

        }

    }

    private class ProfileMoreActionCallback(
        private val actionSheet: ActionSheetDialog,
        private val profileDialog: UserProfileDialog,
        private val flag: Boolean
    ) : () -> Unit {

        override fun invoke() {
            // The flag field is not read here; invoking always switches to mute mode and closes
            // the action sheet.
            profileDialog.setMuteMode()
            actionSheet.dismissAllowingStateLoss()

        }
    }

    /**
     * Accepts any UserInfo and does nothing with it.
     */
    private object UserInfoNoOp : (UserInfo) -> Unit {
        override fun invoke(it: UserInfo) {
            onUserInfo(it)
        }

        fun onUserInfo(it: UserInfo) {

        }
    }

    /**
     * Accepts any MentionUser and does nothing with it.
     */
    private object MentionUserNoOp : (MentionUser) -> Unit {
        override fun invoke(it: MentionUser) {
            onMentionUser(it)
        }

        fun onMentionUser(it: MentionUser) {

        }
    }
}
