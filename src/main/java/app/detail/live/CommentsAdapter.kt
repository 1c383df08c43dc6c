package app.detail.live

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.requestbody.MentionUser
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import kotlin.jvm.internal.Ref
import viewmodel.detail.requests.CommentItem
import viewmodel.detail.requests.DiceItem

/**
 * 聊天区适配器
 *
 * The rows of a room's chat: text messages (an emoji or GIF message shows its picture), dice rolls
 * (type 4) and finger guesses (type 5), which play their animation once and then stay on the
 * result, and the notices of users coming in. mode is the room's mode; in mode 3 (a chat room)
 * the owner is labelled chat host.
 */
class CommentsAdapter(context: Context, private val mode: Int) :
    BaseMultiItemQuickAdapter<CommentItem, BaseQuickViewHolder>(context, mutableListOf()) {

    interface OnCommentItemClickListener {
        fun onCommentItemClick(position: Int)
    }

    private var onMentionUser: (MentionUser) -> Unit = MentionUserNoOpHandler
    private var onCommentItemClickListener: OnCommentItemClickListener? = null

    init {
        addItemType(TYPE_TEXT, R.layout.item_chat_text)
        addItemType(TYPE_DICE, R.layout.item_chat_dice)
        addItemType(TYPE_FINGER, R.layout.item_chat_dice)
        addItemType(TYPE_NOTICE, R.layout.item_chat_enter)
    }

    /**
     * Called with the user of a row whose name was long pressed, to @ them in the input.
     */
    fun setOnMentionUser(listener: (MentionUser) -> Unit) {
        onMentionUser = listener
    }

    /**
     * Called with the position of a tapped row.
     */
    fun setOnCommentItemClickListener(listener: OnCommentItemClickListener) {
        onCommentItemClickListener = listener
    }

    /**
     * Removes the rows from fromIndex (inclusive) to toIndex (exclusive).
     */
    fun removeRange(fromIndex: Int, toIndex: Int) {
        if (fromIndex >= toIndex) return
        data.subList(fromIndex, toIndex).clear()
        notifyItemRangeRemoved(fromIndex + headerLayoutCount, toIndex - fromIndex)
    }

    /**
     * Starts the dice or finger animation of a row.
     */
    fun playAnimation(view: LottieAnimationView) {
        view.playAnimation()
    }

    override fun getDefItemViewType(position: Int): Int {
        // A user coming in is a plain item marked by its kind, not by its type.
        if (data[position].kind != CommentItem.MessageKind.NORMAL) {
            return TYPE_NOTICE
        }
        return super.getDefItemViewType(position)
    }

    override fun convert(helper: BaseQuickViewHolder?, item: CommentItem?) {
        helper ?: return
        item ?: return
        helper.itemView.setOnClickListener {
            val position = helper.bindingAdapterPosition
            if (position != -1) {
                onCommentItemClickListener?.onCommentItemClick(position - headerLayoutCount)
            }
        }
        when (helper.itemViewType) {
            TYPE_NOTICE -> convertNotice(helper, item)
            TYPE_DICE, TYPE_FINGER -> {
                convertSender(helper, item)
                convertDice(helper, item as DiceItem)
            }
            else -> {
                convertSender(helper, item)
                convertText(helper, item)
            }
        }
    }

    private fun convertNotice(helper: BaseQuickViewHolder, item: CommentItem) {
        helper.setText(
            R.id.tv_content,
            if (item.kind == CommentItem.MessageKind.ENTER) {
                mContext.getString(R.string.chat_user_entered, item.nickname ?: "")
            } else {
                item.content ?: ""
            }
        )
    }

    /**
     * Avatar, name and the sender's label in the room: owner (30, 40) or guest (20), else new user.
     */
    private fun convertSender(helper: BaseQuickViewHolder, item: CommentItem) {
        helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(item.avatar)
        helper.addOnClickListener(R.id.iv_avatar)
        val name = helper.getView<TextView>(R.id.tv_user_name)
        name.text = item.nickname
        name.setOnLongClickListener {
            onMentionUser(item.toMentionUser())
            true
        }
        val roleIcon = helper.itemView.findViewById<ImageView>(R.id.iv_role) ?: return
        val roleText = helper.getView<TextView>(R.id.tv_role)
        roleIcon.visibility = View.VISIBLE
        roleText.visibility = View.VISIBLE
        when (item.role) {
            30, 40 -> {
                roleIcon.setImageResource(R.mipmap.chatroom_icon_owner)
                roleText.text = mContext.getString(if (mode == 3) R.string.chat_host else R.string.host)
            }
            20 -> {
                roleIcon.setImageResource(R.mipmap.chatroom_icon_guest)
                roleText.visibility = View.GONE
            }
            else -> {
                roleIcon.visibility = View.GONE
                if (item.isNewUser) {
                    roleText.text = mContext.getString(R.string.new_user)
                } else {
                    roleText.visibility = View.GONE
                }
            }
        }
    }

    /**
     * A message with a picture (an emoji or a GIF) shows the picture instead of its text.
     */
    private fun convertText(helper: BaseQuickViewHolder, item: CommentItem) {
        val content = helper.getView<TextView>(R.id.tv_content)
        val image = helper.getView<ImageView>(R.id.iv_image)
        if (!item.image.isNullOrEmpty()) {
            content.visibility = View.GONE
            image.visibility = View.VISIBLE
            image.loadImage(item.image)
        } else {
            image.visibility = View.GONE
            content.visibility = View.VISIBLE
            content.text = item.content
            content.setOnLongClickListener(CopyTextLongClickListener(content, this, item, helper, item))
        }
        helper.itemView.setOnLongClickListener { v ->
            val position = helper.bindingAdapterPosition
            val copy: BaseQuickAdapter.OnItemLongClickListener = CopyItemLongClickListener(v, this, item, helper, item)
            position != -1 && copy.onItemLongClick(this, v, position - headerLayoutCount)
        }
    }

    /**
     * A roll plays once: the animation spins and stops on diceNum, and the row remembers it, so a
     * row bound again shows the result at once.
     */
    private fun convertDice(helper: BaseQuickViewHolder, item: DiceItem) {
        val view = helper.getView<LottieAnimationView>(R.id.lav_dice)
        val finger = helper.itemViewType == TYPE_FINGER
        view.cancelAnimation()
        view.removeAllUpdateListeners()
        view.setFailureListener { e -> TrendLog.e(TAG, "dice animation: ${e.message}") }
        view.setAnimation(if (finger) FINGER_ANIMATION else DICE_ANIMATION)
        val targetFrame = if (finger) fingerFrame(item.diceNum) else diceFrame(item.diceNum)
        if (item.animationFinished) {
            view.frame = targetFrame
            return
        }
        view.repeatCount = 0
        if (finger) {
            item.animationFinished = true
            view.addAnimatorUpdateListener(FingerFrameUpdateListener(view, Ref.IntRef(), targetFrame))
            view.post(FingerAnimationStarter(view, this, item, item))
        } else {
            view.addAnimatorUpdateListener(DiceFrameUpdateListener(view, Ref.IntRef(), targetFrame, this, item))
            view.post(DiceAnimationStarter(view, this, item))
        }
    }

    companion object {
        private const val TAG = "CommentsAdapter"

        const val TYPE_TEXT = 0
        const val TYPE_DICE = 4
        const val TYPE_FINGER = 5
        const val TYPE_NOTICE = 100

        private const val DICE_ANIMATION = "chat_dice.json"
        private const val FINGER_ANIMATION = "chat_finger.json"

        /**
         * The dice animation rolls on frames 26 to 35; the faces 1 to 6 follow on frames 36 to 41.
         */
        fun diceFrame(diceNum: Int): Int = 35 + diceNum.coerceIn(1, 6)

        /**
         * The finger animation shows the three hands (0 rock, 1 scissors, 2 paper) ten frames apart.
         */
        fun fingerFrame(diceNum: Int): Int = diceNum.coerceIn(0, 2) * 10
    }
}
