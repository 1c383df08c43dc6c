/*
 * Shows one chat conversation and keeps it current. doInit reads the peer id, wires the list and
 * the send button, registers this activity as a message listener and loads the stored messages.
 * loadMessages is the one refresh path: it rebuilds mMessages from the conversation, marks it read
 * and scrolls to the end. Sending and incoming messages both lead back to it, and the late
 * peer-info lookup redraws the title and rows. The listener registered in doInit is removed in
 * onDestroy, and the inner adapter reads mMessages directly.
 */
package com.valtemex.melody.im_chat.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dorvotor.tips.RefuseTipHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.im.em.EmLoginHelper
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.db.em_user.EmUserDataManager
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.weiget.TitleBar
import im.avatar.cache.NetAvatarDataManager

/**
 * 单聊页面：与 conversationId（对方的聊天账号）的消息记录，收到的新消息即时显示，输入框发送文本消息
 */
@Route(path = "/app/im_chat/ui/singlechat")
class SingleChatActivity : BaseActivity(), EMMessageListener {

    /**
     * Empty until doInit reads the extra. An empty id closes the screen before any view, listener
     * or login is set up, so the lateinit fields stay unset on that path.
     */
    private var mConversationId: String = ""
    /**
     * A snapshot of the conversation, rebuilt whole by each loadMessages. The adapter indexes
     * straight into it, so it must change only with a following notify.
     */
    private val mMessages = ArrayList<EMMessage>()
    private val mAdapter = MessageAdapter()
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mTitleBar: TitleBar

    override fun getLayoutId(): Int = R.layout.activity_single_chat

    override fun getPageName(): String = "SingleChatActivity"

    override fun doInit() {
        super.doInit()
        mConversationId = intent.getStringExtra(KEY_CONVERSATION_ID) ?: ""
        if (mConversationId.isEmpty()) {
            finish()
            return
        }
        mTitleBar = findViewById(R.id.title_bar)
        mTitleBar.setColor(Color.WHITE)
        showPeerName()

        mRecyclerView = findViewById(R.id.rv_messages)
        // stackFromEnd keeps a short history pinned to the bottom next to the input, with the
        // newest message last.
        mRecyclerView.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        mRecyclerView.adapter = mAdapter

        val input = findViewById<EditText>(R.id.et_message)
        // The EditText is captured so that send can read it and clear it.
        findViewById<View>(R.id.tv_send).setOnSingleClickListener { send(input) }

        if (!EmHelper.getInstance().isLogin) {
            val ext = AccountManager.currentUserInfo.ext
            EmLoginHelper.login(ext?.hxUid, ext?.hxPassword, null)
        }
        // Registered before the first load, so a message that arrives after this point still
        // triggers a reload.
        EMClient.getInstance().chatManager().addMessageListener(this)
        loadMessages()
        // The peer's nickname and avatar may not be stored yet: fetched, then shown.
        NetAvatarDataManager.queryAvatarNetDataFromAllPlace {
            // The lookup can finish after the screen has started closing, so the views are only
            // touched while it is still alive.
            if (!isFinishing) {
                showPeerName()
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        // Removed before super, so the chat client stops calling back into this destroyed screen.
        EMClient.getInstance().chatManager().removeMessageListener(this)
        super.onDestroy()
    }

    private fun showPeerName() {
        // Uses the peer's stored nickname. A null or empty nickname falls back to the raw account
        // id, so the title shows the id until the lookup in doInit fills it in.
        val nickname = EmUserDataManager.queryUserOnMainThreadSync(mConversationId).nickname
        mTitleBar.setTitle(if (nickname.isNullOrEmpty()) mConversationId else nickname)
    }

    private fun send(input: EditText) {
        // The text is trimmed, so input of only spaces sends nothing and leaves the field as
        // typed.
        val content = input.text.toString().trim()
        if (content.isEmpty()) return
        // A user banned from discussing can't send messages either.
        AccountManager.currentUserInfo.discussPunishment?.let {
            RefuseTipHelper.showTipForActivity(this, R.string.refuse_publish_message, it.totalDays, it.remainDays)
            return
        }
        EmHelper.getInstance().sendSingleChatMessage(mConversationId, content)
        // The field is cleared and the list is rebuilt from the conversation, not appended to by
        // hand.
        input.setText("")
        loadMessages()
        // The conversation list is told to refresh so that its preview follows the new message.
        LiveEventBus.get().with("CONVERSATION_LIST_NEED_REFRESH").post()
    }

    /**
     * Shows the conversation's messages and marks them read; the conversation list and the unread
     * count are told when that changed anything.
     */
    private fun loadMessages() {
        val chatManager = EMClient.getInstance().chatManager()
        // This can be null when nothing has been exchanged yet. The list is then cleared and shown
        // empty.
        val conversation = chatManager.getConversation(mConversationId)
        mMessages.clear()
        if (conversation != null) {
            mMessages.addAll(conversation.allMessages)
            // Marking as read and the two posts happen only when something was unread, so a reload
            // after sending posts nothing from here.
            if (conversation.unreadMsgCount > 0) {
                conversation.markAllMessagesAsRead()
                LiveEventBus.get().with("CONVERSATION_LIST_NEED_REFRESH").post()
                // Posts the total unread count over all conversations, read after the marking, so
                // any badge fed by it drops by this conversation's share.
                LiveEventBus.get().with("HX_NUMBERS_NEED_TO_POST").postValue(chatManager.unreadMessageCount)
            }
        }
        mAdapter.notifyDataSetChanged()
        if (mMessages.isNotEmpty()) {
            // Jumps to the last index; for example, 12 messages scroll to position 11.
            mRecyclerView.scrollToPosition(mMessages.size - 1)
        }
    }

    override fun onMessageReceived(messages: List<EMMessage>) {
        // Messages of other conversations are left to the conversation list.
        if (messages.any { it.chatType == EMMessage.ChatType.Chat && it.conversationId() == mConversationId }) {
            // The reload touches the views and mMessages, so it runs on the UI thread, and not at
            // all once the screen is finishing.
            runOnUiThread {
                if (!isFinishing) loadMessages()
            }
        }
    }

    /**
     * The remaining listener events need no handling, because read, delivery, recall and change
     * states are not shown in this list.
     */
    override fun onCmdMessageReceived(messages: List<EMMessage>) {
    }

    override fun onMessageRead(messages: List<EMMessage>) {
    }

    override fun onMessageDelivered(messages: List<EMMessage>) {
    }

    override fun onMessageRecalled(messages: List<EMMessage>) {
    }

    override fun onMessageChanged(message: EMMessage, change: Any?) {
    }

    private class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.iv_avatar)
        val content: TextView = view.findViewById(R.id.tv_content)
    }

    private inner class MessageAdapter : RecyclerView.Adapter<MessageHolder>() {

        /**
         * Direction picks the row layout: sent messages use TYPE_SENT and every other direction
         * uses TYPE_RECEIVED.
         */
        override fun getItemViewType(position: Int): Int =
            if (mMessages[position].direct() == EMMessage.Direct.SEND) TYPE_SENT else TYPE_RECEIVED

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
            val layout = if (viewType == TYPE_SENT) R.layout.item_chat_message_sent else R.layout.item_chat_message_received
            return MessageHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        }

        override fun onBindViewHolder(holder: MessageHolder, position: Int) {
            val message = mMessages[position]
            val body = message.body
            // Only text bodies show their content. Any other body type shows a fixed placeholder
            // string.
            holder.content.text = if (body is EMTextMessageBody) body.message else getString(R.string.msg_can_not_handle)
            if (message.direct() == EMMessage.Direct.SEND) {
                // Sent rows show the signed-in user's avatar. Received rows show the peer's stored
                // avatar, looked up again for each bound row.
                holder.avatar.loadAvatar(AccountManager.currentUserInfo.avatar)
            } else {
                holder.avatar.loadAvatar(EmUserDataManager.queryUserASync(mConversationId).avatar)
            }
        }

        override fun getItemCount(): Int = mMessages.size
    }

    companion object {
        /**
         * The peer's chat account (Routers.toSingleChatActivity).
         */
        const val KEY_CONVERSATION_ID = "conversationId"

        /**
         * These values only need to differ, but getItemViewType and onCreateViewHolder must agree
         * on them.
         */
        private const val TYPE_SENT = 1
        private const val TYPE_RECEIVED = 2
    }
}
