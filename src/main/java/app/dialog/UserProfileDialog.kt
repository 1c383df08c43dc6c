/*
 * Builds a bottom-sheet card for another room member entirely in code, with the actions chosen by
 * who is looking. onCreateView lays out the avatar, name, optional intro and a row of action
 * buttons, and keeps a hidden mute button in that row. initData creates the two view models that
 * the report and mute paths later call, so it must run before any confirmation is accepted. "More"
 * opens an action sheet, whose mute entry calls setMuteMode; the mute button then asks for
 * confirmation before calling muteUser and closing both dialogs.
 */
package app.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.list.BottomDialogFragment
import app.profile.viewmodel.UserProfileViewModel2
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.requestbody.MentionUser
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.ui.log.StringManifest
import com.valtemex.melody.viewmodel.detail.SenderProfileViewModel

/**
 * The card of someone in a room (upInfo), seen by the signed-in user (account): avatar, name and
 * intro, "@ mention" and "profile" for someone else, and "more" with report and, for the room's
 * host looking at a speaker (isHost, isOnMic), mute. Mute first turns the card into mute mode,
 * which shows the mute button; muting asks to confirm and turns the speaker's mic off. The views
 * are built in code.
 */
class UserProfileDialog(
    private val upInfo: UserInfo,
    private val isHost: Boolean,
    private val isOnMic: Boolean
) : BottomDialogFragment() {
    /**
     * Android re-creates fragments through a no-argument constructor; this one uses an empty
     * UserInfo, denies host and mic rights, and sets rebuiltWithoutData.
     */
    constructor() : this(UserInfo(), false, false) { rebuiltWithoutData = true }

    /**
     * Read once when the dialog is constructed, so the self check compares against whoever was
     * signed in then.
     */
    private val account: UserInfo = AccountManager.currentUserInfo
    private var userProfileViewModel: UserProfileViewModel2? = null
    private var senderProfileViewModel: SenderProfileViewModel? = null
    /**
     * Listeners default to objects that do nothing, so the click handlers can call them without
     * null checks.
     */
    private var onUserSelected: (UserInfo) -> Unit = UserInfoNoOp
    private var onMentionUser: (MentionUser) -> Unit = MentionUserNoOp
    /**
     * Stays null until onCreateView runs, and setMuteMode returns early until then.
     */
    private var muteButton: TextView? = null

    fun setOnUserSelected(listener: (UserInfo) -> Unit) {
        onUserSelected = listener
    }

    fun setOnMentionUser(listener: (MentionUser) -> Unit) {
        onMentionUser = listener
    }

    /**
     * Shows the mute button in place of the other actions.
     */
    fun setMuteMode() {
        // Every child of the row is hidden, including the mute button, before that button alone is
        // shown again.
        val button = muteButton ?: return
        (button.parent as? ViewGroup)?.let { actions ->
            for (i in 0 until actions.childCount) {
                actions.getChildAt(i).visibility = View.GONE
            }
        }
        button.visibility = View.VISIBLE
    }

    // The views are built in onCreateView
    override fun getLayoutId(): Int = 0

    /**
     * The sheet's height follows the built content rather than a fixed size.
     */
    override fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = DensityUtils.dp2px(20)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(ImageView(context).apply {
            loadAvatar(upInfo.avatar)
        }, LinearLayout.LayoutParams(DensityUtils.dp2px(72), DensityUtils.dp2px(72)))
        root.addView(TextView(context).apply {
            text = upInfo.nickname
            textSize = 18f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(Color.WHITE)
            setPadding(0, DensityUtils.dp2px(10), 0, 0)
        })
        // The intro line is added only when resume is neither null nor empty, so nothing is left
        // behind in its place.
        if (!upInfo.resume.isNullOrEmpty()) {
            root.addView(TextView(context).apply {
                text = upInfo.resume
                textSize = 13f
                gravity = Gravity.CENTER
                setTextColor(resources.getColor(R.color.white_60alpha))
                setPadding(0, DensityUtils.dp2px(6), 0, 0)
            })
        }
        val actions = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(0, DensityUtils.dp2px(16), 0, 0)
        }
        // With matching ids the row holds only the profile and hidden mute buttons; otherwise it
        // holds mention, profile, more and the hidden mute button.
        val self = account.userId == upInfo.userId
        if (!self) {
            // Mention hands the member's id, nickname, avatar and withId to the listener and
            // closes the card, while the profile button leaves the card open.
            actions.addView(actionButton(getString(R.string.mention_user)) {
                onMentionUser(MentionUser(upInfo.userId, upInfo.nickname, upInfo.avatar, upInfo.withId))
                dismissAllowingStateLoss()
            })
        }
        actions.addView(actionButton(getString(R.string.view_profile)) {
            onUserSelected(upInfo)
        })
        if (!self) {
            actions.addView(actionButton(getString(R.string.card_more)) {
                showMoreActions()
            })
        }
        // The lambda passed to actionButton is empty; the mute button's action comes from
        // MuteClickHandler, attached on the next lines, and the button starts hidden.
        muteButton = actionButton(getString(R.string.card_mute)) {}.apply {
            visibility = View.GONE
            setOnSingleClickListener(MuteClickHandler())
        }
        actions.addView(muteButton)
        root.addView(actions)
        return root
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both view models are scoped to this fragment, and the report and mute callbacks reach
        // them through these nullable fields.
        userProfileViewModel = ViewModelProvider(this).get(UserProfileViewModel2::class.java)
        senderProfileViewModel = ViewModelProvider(this).get(SenderProfileViewModel::class.java)
        // Only failed mutes are reported, using the exception's message or the generic
        // network-error text when it has none.
        senderProfileViewModel?.muteResult()?.observe(this) { result ->
            if (!result.isSuccess) {
                context?.showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    /**
     * Report is always offered; the mute entry appears only for a host looking at someone on the
     * mic, and it switches the card into mute mode instead of muting at once.
     */
    private fun showMoreActions() {
        val sheet = ActionSheetDialog()
        val report = ReportUserAction()
        sheet.addAction(getString(R.string.card_report)) {
            sheet.dismissAllowingStateLoss()
            report()
        }
        if (isHost && isOnMic) {
            sheet.addAction(getString(R.string.card_mute), ProfileMoreActionCallback(sheet, this, isOnMic))
        }
        // showNow adds the sheet to the child fragment manager at once, tying it to this card.
        sheet.showNow(childFragmentManager, "")
    }

    private fun actionButton(label: String, onClick: () -> Unit): TextView {
        val context = requireContext()
        return TextView(context).apply {
            text = label
            textSize = 14f
            setTextColor(Color.WHITE)
            val padH = DensityUtils.dp2px(14)
            val padV = DensityUtils.dp2px(8)
            setPadding(padH, padV, padH, padV)
            // Taps go through the single-click listener, and the row's buttons take their action
            // only from onClick.
            setOnSingleClickListener { onClick() }
        }
    }

    /**
     * Reporting first asks for confirmation through a BookingDialog whose message comes from
     * StringManifest.
     */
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
                // A false answer does nothing; true sends the report request and then shows the
                // success toast from the confirm dialog.
                if (it) {
                    userProfileViewModel?.requestUserReport(upInfo.userId)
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
                // On confirmation the mute request carries both the signed-in account and the
                // member, then the confirm dialog and the card are dismissed in that order.
                if (it) {
                    senderProfileViewModel?.muteUser(
                        account = account,
                        upInfo = upInfo
                    )
                    confirmDialog.dismissAllowingStateLoss()
                    dismissAllowingStateLoss()
                }
            }

        }

    }

    /**
     * Bridges the sheet's mute entry back to the card: it switches the card to mute mode and then
     * closes the sheet.
     */
    private class ProfileMoreActionCallback(
        private val actionSheet: ActionSheetDialog,
        private val profileDialog: UserProfileDialog,
        private val flag: Boolean
    ) : () -> Unit {

        override fun invoke() {
            profileDialog.setMuteMode()
            actionSheet.dismissAllowingStateLoss()

        }
    }

    /**
     * invoke forwards to an empty method, so an unset listener does nothing.
     */
    private object UserInfoNoOp : (UserInfo) -> Unit {
        override fun invoke(it: UserInfo) {
            onUserInfo(it)
        }

        fun onUserInfo(it: UserInfo) {

        }
    }

    /**
     * Same empty default as UserInfoNoOp, for mention events.
     */
    private object MentionUserNoOp : (MentionUser) -> Unit {
        override fun invoke(it: MentionUser) {
            onMentionUser(it)
        }

        fun onMentionUser(it: MentionUser) {

        }
    }
}
