/*
 * Shows the chat conversation list in a dark style, keeps it in step with fetched names and
 * avatars, and opens a single chat when a conversation is tapped. initData fetches avatar data
 * once, and again on every CONVERSATION_LIST_NEED_REFRESH event, and redraws the list in each
 * fetch callback. initView styles the list and creates a ChatViewModel. The chat screen gets a
 * type taken from this fragment's arguments. A lazily built map from view ids to views backs
 * getCachedView and is emptied in onDestroyView.
 */
package app.chat.conversation

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.valtemex.melody.utils.DensityUtils
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.manager.EaseSystemMsgManager
import com.hyphenate.easeui.modules.conversation.EaseConversationListFragment
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo
import com.hyphenate.easeui.modules.conversation.model.EaseConversationSetStyle
import com.valtemex.melody.R
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.router.Routers
import im.avatar.cache.ChatViewModel
import im.avatar.cache.NetAvatarDataManager
import java.util.HashMap

class HistoryConversationFragment : EaseConversationListFragment() {

    /**
     * Created on the first getCachedView call and cleared when the view is destroyed, so entries
     * never point into an old view hierarchy.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private fun applyListStyle() {
        conversationListLayout.run {
            this.setAvatarSize(DensityUtils.dp(50))
            this.setTitleTextColor(this@HistoryConversationFragment.resources.getColor(R.color.white))
            this.hideUnreadDot(false)
            this.setContentTextColor(this@HistoryConversationFragment.resources.getColor(R.color.white_40alpha))
            this.setBackgroundColor(this@HistoryConversationFragment.resources.getColor(R.color.home_bg_dark_141621))
            this.showSystemMessage(false)
            this.showUnreadDotPosition(EaseConversationSetStyle.UnreadDotPosition.RIGHT)
        }
    }


    /**
     * Defers to the base class with no added step.
     */
    override fun finishRefresh() {
        super.finishRefresh()
    }

    override fun initData() {
        super.initData()
        // The names and avatars of conversations not seen before are fetched, then the list redrawn.
        NetAvatarDataManager.queryAvatarNetDataFromAllPlace { conversationListLayout.loadDefaultData() }
        // This fragment is the owner of the observer. Every event repeats the fetch, and the list
        // reloads only once the fetch calls back.
        LiveEventBus.get().with("CONVERSATION_LIST_NEED_REFRESH").observe(this, object : LiveEventBus.EventObserver<Any?>() {
            override fun onChanged(t: Any?) {
                NetAvatarDataManager.queryAvatarNetDataFromAllPlace {
                    conversationListLayout.loadDefaultData()
                }
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        applyListStyle()
        // The model is scoped to this fragment, so the same instance comes back across
        // configuration changes.
        mChatViewModel = ViewModelProvider(this).get(ChatViewModel::class.java)
    }

    override fun loadDataFinish(data: MutableList<EaseConversationInfo>?) {
        super.loadDataFinish(data)

    }

    override fun onItemClick(view: View?, position: Int) {
        super.onItemClick(view, position)
        val info: EaseConversationInfo = conversationListLayout.getItem(position)
        if (info.info is EMConversation){
            if (EaseSystemMsgManager.getInstance().isSystemConversation(info.info as EMConversation?)){
                return
            }
            // The type comes from the KEY_ACTIVITY_TYPE argument. With no arguments bundle, or
            // with no such key in it, the type is 0.
            Routers.toSingleChatActivity(requireContext(), 1, (info.info as EMConversation).conversationId(), arguments?.getInt("KEY_ACTIVITY_TYPE", 0)
                    ?: 0)
        }
    }


    fun clearViewCache() {
        viewCache?.apply {
            clear()
        }
    }

    // Looks a view up by id once and keeps it until the view is destroyed
    fun getCachedView(viewId: Int): View? {
        if (null == viewCache) viewCache = HashMap<Int, View?>()
        var view = viewCache!![viewId]
        // Null entries are looked up again on each call. Without a root view, nothing is cached
        // and null is returned.
        if (null == view) {
            view = this.view ?: return null
            view = view.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Null until initView runs.
     */
    var mChatViewModel : ChatViewModel? = null
}
