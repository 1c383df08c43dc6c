package viewmodel.detail.requests

import android.os.Handler
import android.os.Looper
import com.hyphenate.chat.EMMessage
import com.valtemex.melody.im.em.EmCustomMsgType
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.im.em.OnCustomMsgReceiveListener
import com.valtemex.melody.im.gift.GiftQueueStore
import com.valtemex.melody.im.gift.model.Gift
import com.valtemex.melody.im.gift.model.GiftAction
import org.json.JSONObject

/**
 * Turns the custom messages of the joined chat room into chat items and hands them to the chat
 * list on the main thread. Messages that arrive before the posted delivery runs go out together
 * as one list, so a burst reaches the list in one batch. A gift goes to the room's gift queue of
 * its card instead.
 */
class ChatMsgHandler : OnCustomMsgReceiveListener {

    private val mainHandler = Handler(Looper.getMainLooper())

    private val pending = ArrayList<CommentItem>()

    private var onMsgReceive: ((List<CommentItem>) -> Unit)? = null

    private val deliver = Runnable {
        val batch = synchronized(pending) {
            ArrayList(pending).also { pending.clear() }
        }
        if (batch.isNotEmpty()) {
            onMsgReceive?.invoke(batch)
        }
    }

    /**
     * Starts listening to the chat room; only one chat list listens at a time.
     */
    fun setOnMsgReceive(listener: (List<CommentItem>) -> Unit) {
        onMsgReceive = listener
        EmHelper.getInstance().setOnCustomMsgReceiveListener(this)
    }

    /**
     * Stops delivering; messages still queued are dropped.
     */
    fun release() {
        onMsgReceive = null
        mainHandler.removeCallbacks(deliver)
        synchronized(pending) {
            pending.clear()
        }
    }

    override fun onReceiveMsg(customEvent: String, message: EMMessage) {
        if (onMsgReceive == null) return
        val attrs = EmHelper.getInstance().getCustomMsgAttr(message) ?: return
        if (customEvent == EmCustomMsgType.CHATROOM_GIFT.getName()) return queueGift(attrs)
        val item = toCommentItem(customEvent, attrs)
        synchronized(pending) {
            pending.add(item)
            // The first message of a batch schedules the delivery; later ones join it.
            if (pending.size == 1) {
                mainHandler.post(deliver)
            }
        }
    }

    /**
     * The gift of a chat-room gift message (EmMsgFactory.genGiftMsg) joins the queue of its show type,
     * or the queue of other gifts when its type has none.
     */
    private fun queueGift(attrs: JSONObject) {
        val type = attrs.optInt("showType")
        val queue = GiftQueueStore.getGiftQueueByType(type) ?: GiftQueueStore.getGiftQueueByType(0) ?: return
        queue.addGiftToQueue(GiftAction().apply {
            roomId = queue.roomId
            gift = Gift().apply { name = attrs.optString("giftName"); icon = attrs.optString("giftIcon"); showType = type }
            giftNum = attrs.optInt("giftNum", 1)
            userName = attrs.optString("userName")
            giftToUserName = attrs.optString("giftToUserName")
        })
    }

    /**
     * Same fields as a chat message from the server's history (ChatMessageListBean.MessagesBean):
     * a dice message becomes a DiceItem (diceType 0 a dice roll, 1 a finger guess).
     */
    private fun toCommentItem(customEvent: String, attrs: JSONObject): CommentItem {
        val item: CommentItem = when (customEvent) {
            EmCustomMsgType.CHATROOM_DICE.getName() -> DiceItem().apply {
                when (attrs.optInt("diceType")) {
                    0 -> type = 4
                    1 -> type = 5
                }
                diceNum = attrs.optInt("diceNum")
            }
            EmCustomMsgType.CHATROOM_ENTER.getName() -> CommentItem().setKind(CommentItem.MessageKind.ENTER)
            else -> CommentItem()
        }
        item.setAvatar(attrs.optString("avatar"))
        item.setUserId(attrs.optLong("userId"))
        item.setNickname(attrs.optString("userName"))
        item.setRole(attrs.optInt("role"))
        item.setGender(attrs.optInt("gender"))
        item.setContent(attrs.optString("txt"))
        item.setImage(attrs.optString("image"))
        item.setNewUser(attrs.optBoolean("newUser"))
        return item
    }
}
