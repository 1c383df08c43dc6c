/*
 * Callback for a picked user: invoking it shows that user's profile through the fragment, then
 * dismisses the dialog it holds.
 */
package app.ui.detail.live.speaker

import com.valtemex.melody.account.UserInfo
import app.dialog.SenderProfileDialog

class ShowUserDialogHandler(
    private val dialog: SenderProfileDialog,
    private val fragment: DetailLiveSpeakerFragment
) : ((UserInfo) -> Unit) {

    override fun invoke(user: UserInfo) = onUserPicked(user)

    fun onUserPicked(user: UserInfo){
        fragment.showUserProfile(user)
        dialog.dismiss()
    }
}
