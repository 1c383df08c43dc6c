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
import androidx.fragment.app.Fragment
import app.list.BottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.GroupMsgBody
import com.valtemex.melody.api.restapi.requestbody.MentionUser
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The card of someone who wrote in a room's chat: avatar, name, their label in the room (role:
 * host, new user ...) and intro, with "@ mention" (someone else only), "profile", and for the
 * room's host looking at a speaker of the live room (sourceType TYPE_LIVING_ROOM, isOnMic)
 * "take off the mic", at a listener "invite to the mic", and at anyone "remove from the room".
 * giftActivated tells whether the room takes gifts; gifts are sent from the room's gift panel, not
 * from the card. The views are built in code.
 */
class SenderProfileDialog(
    private val user: UserInfo,
    private val roomId: Long,
    private val sourceType: Int,
    private val isHost: Boolean,
    private val isOnMic: Boolean,
    giftActivated: Boolean,
    private val role: String
) : BottomDialogFragment() {
    constructor() : this(UserInfo(), 0L, 0, false, false, false, "") { rebuiltWithoutData = true }

    private var onMentionUser: (MentionUser) -> Unit = {}
    private var onUserSelected: (UserInfo) -> Unit = {}
    private var onInviteToMic: (UserInfo) -> Unit = {}
    private var onKickOut: (UserInfo) -> Unit = {}

    /**
     * listener gets the listener the host invites to the mic.
     */
    fun setOnInviteToMic(listener: (UserInfo) -> Unit) {
        onInviteToMic = listener
    }

    /**
     * listener gets the user the host sends out of the room.
     */
    fun setOnKickOut(listener: (UserInfo) -> Unit) {
        onKickOut = listener
    }

    fun setOnMentionUser(listener: (MentionUser) -> Unit) {
        onMentionUser = listener
    }

    /**
     * listener gets the user when "profile" is tapped; it decides whether the card closes.
     */
    fun setOnUserSelected(listener: (UserInfo) -> Unit) {
        onUserSelected = listener
    }

    /**
     * Shows the card over fragment.
     */
    fun attachTo(fragment: Fragment) {
        showNow(fragment.childFragmentManager, "")
    }

    // The views are built in onCreateView
    override fun getLayoutId(): Int = 0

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
            loadAvatar(user.avatar)
        }, LinearLayout.LayoutParams(DensityUtils.dp2px(72), DensityUtils.dp2px(72)))
        root.addView(TextView(context).apply {
            text = user.nickname
            textSize = 18f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(Color.WHITE)
            setPadding(0, DensityUtils.dp2px(10), 0, 0)
        })
        if (role.isNotEmpty()) {
            root.addView(TextView(context).apply {
                text = role
                textSize = 12f
                setTextColor(resources.getColor(R.color.yellow_ffbd13))
            })
        }
        if (!user.resume.isNullOrEmpty()) {
            root.addView(TextView(context).apply {
                text = user.resume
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
        if (!AccountManager.isSelf(user.userId)) {
            actions.addView(actionButton(getString(R.string.mention_user)) {
                onMentionUser(MentionUser(user.userId, user.nickname, user.avatar, user.withId))
                dismissAllowingStateLoss()
            })
        }
        actions.addView(actionButton(getString(R.string.view_profile)) {
            onUserSelected(user)
        })
        if (sourceType == CommentSourceType.TYPE_LIVING_ROOM && isHost && isOnMic) {
            actions.addView(actionButton(getString(R.string.take_off_mic)) {
                takeOffMic()
            })
        }
        if (sourceType == CommentSourceType.TYPE_LIVING_ROOM && isHost && !isOnMic) {
            actions.addView(actionButton(getString(R.string.room_invite_to_mic)) {
                onInviteToMic(user)
                dismissAllowingStateLoss()
            })
        }
        if (sourceType == CommentSourceType.TYPE_LIVING_ROOM && isHost) {
            actions.addView(actionButton(getString(R.string.room_kick_out)) {
                onKickOut(user)
                dismissAllowingStateLoss()
            })
        }
        root.addView(actions)
        return root
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun actionButton(label: String, onClick: () -> Unit): TextView {
        val context = requireContext()
        return TextView(context).apply {
            text = label
            textSize = 14f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            // the actions share the row, so four of them fit a narrow screen
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            val padH = DensityUtils.dp2px(4)
            val padV = DensityUtils.dp2px(8)
            setPadding(padH, padV, padH, padV)
            setOnSingleClickListener { onClick() }
        }
    }

    /**
     * Tells the room (the server relays it to every member) that the host took this speaker off
     * the mic; the speaker's app leaves the mic when it hears it.
     */
    private fun takeOffMic() {
        val appContext = requireContext().applicationContext
        GlobalScope.launch {
            val result = runCatching {
                RequestManager.getInstance().apiService.sendGroupMsg(
                    GroupMsgBody(
                        roomId,
                        CommonMsg.genKickOffMic(user.userId).toJson(),
                        RtmCode.CODE_KICK_OFF_MIC,
                        roomId
                    )
                ).dataConvert()
            }.getOrNull()
            withContext(Dispatchers.Main) {
                if (result?.isSuccess() != true) {
                    appContext.showToast(result?.exception?.message ?: appContext.getString(R.string.net_error))
                }
            }
        }
        dismissAllowingStateLoss()
    }
}
