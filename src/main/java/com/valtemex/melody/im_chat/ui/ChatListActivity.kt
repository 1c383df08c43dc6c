/*
 * Hosts a conversation list in the shared common layout. It titles the screen, asks for a chat
 * sign-in with the user's stored chat credentials when none is active, and then picks the list
 * fragment that fills the content container from the launch type. The fragment is attached right
 * after the sign-in is requested.
 */
package com.valtemex.melody.im_chat.ui

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.chat.conversation.BottomHistoryConversationFragment
import app.chat.conversation.HistoryConversationFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.im.em.EmLoginHelper
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.TitleBar

/**
 * 聊天列表：KEY_ACTIVITY_TYPE 为 1 时用底部样式的会话列表（进入单聊固定为类型 1），否则把类型交给会话列表
 */
@Route(path = "/app/im_chat/ui/chat_list")
class ChatListActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun getPageName(): String = "ChatListActivity"

    override fun doInit() {
        super.doInit()
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(getString(R.string.chat_list_title))
            setColor(Color.WHITE)
        }
        // The conversations are the chat account's: it signs in with the user's chat credentials first.
        if (!EmHelper.getInstance().isLogin) {
            val ext = AccountManager.currentUserInfo.ext
            EmLoginHelper.login(ext?.hxUid, ext?.hxPassword, null)
        }
        // A missing extra reads as 0, which takes the else branch: the plain list, given type 0 in
        // its arguments.
        val type = intent.getIntExtra(KEY_ACTIVITY_TYPE, 0)
        // Only type 1 gets the bottom-style list, and it gets no arguments. Any other value, for
        // example 2, is passed on to the plain list unchanged.
        val fragment: Fragment = if (type == TYPE_BOTTOM) {
            BottomHistoryConversationFragment()
        } else {
            HistoryConversationFragment().apply {
                arguments = Bundle().apply { putInt(KEY_ACTIVITY_TYPE, type) }
            }
        }
        // A replace rather than an add, so the content container holds only this one list
        // fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
    }

    companion object {
        const val KEY_ACTIVITY_TYPE = "KEY_ACTIVITY_TYPE"
        private const val TYPE_BOTTOM = 1
    }
}
