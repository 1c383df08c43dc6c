package app.comment.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import app.api.ActivityConstants.ArgKeys2
import app.api.ActivityConstants.CommentSortOrder
import app.list.BaseFragment2
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.SzoneDetailBean
import com.valtemex.melody.utils.BitmapUtil
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers

/**
 * 空间详情
 *
 * The body of an S-zone page ([SzoneFragment]): the zone's cover, topic, description and owner,
 * its counts, the subscribe and share buttons, the owner's S-zones ([DorsaRenFragment]) and the
 * posts of the zone ([PostListFragment], domain 3). The zone itself is held by the page, which
 * hands it over with [bind].
 */
class SzoneDetailFragment : BaseFragment2() {

    companion object {
        /** Posts and comments of an S-zone belong to domain 3 (1 is a room, 2 a moment). */
        const val DOMAIN_SZONE = 3

        private const val TAG_SZONE_LIST = "szone_list"
        private const val TAG_POST_LIST = "post_list"
    }

    private var szone: SzoneDetailBean? = null

    /** Asked to subscribe to the zone (true) or to leave it (false). */
    var onSubscribeClick: (Boolean) -> Unit = {}

    var onShareClick: () -> Unit = {}

    override fun getLayoutId(): Int = R.layout.fragment_szone_detail

    override fun getPageName(): String = "SzoneDetailFragment"

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        super.onFragmentCreated(savedInstanceState)
        val args = arguments
        val ownerId = args?.getLong(ArgKeys2.keyUserId, 0L) ?: 0L
        if (childFragmentManager.findFragmentByTag(TAG_POST_LIST) == null) {
            val szoneList = DorsaRenFragment().apply {
                arguments = bundleOf(ArgKeys2.KEY_USER_ID to ownerId)
            }
            // The posts of an S-zone are asked for by its owner's user id.
            val postList = PostListFragment().apply {
                arguments = bundleOf(
                    ArgKeys2.keyUserId to ownerId,
                    ArgKeys2.keyPostId to (args?.getLong(ArgKeys2.keyPostId, 0L) ?: 0L),
                    ArgKeys2.keyCommentsId to (args?.getLong(ArgKeys2.keyCommentsId, 0L) ?: 0L),
                    ArgKeys2.keyShowKeyboard to (args?.getBoolean(ArgKeys2.keyShowKeyboard, false) ?: false),
                    ArgKeys2.keyOrder to CommentSortOrder.HOTTEST.value,
                    ArgKeys2.keyDomainType to DOMAIN_SZONE,
                    ArgKeys2.keyEnableRefresh to true
                )
            }
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_szone_list, szoneList, TAG_SZONE_LIST)
                .replace(R.id.fl_szone_posts, postList, TAG_POST_LIST)
                .commitNow()
        }
        (childFragmentManager.findFragmentByTag(TAG_SZONE_LIST) as? DorsaRenFragment)?.onListNumberCallback = { num ->
            view?.findViewById<TextView>(R.id.tv_other_szone)?.apply {
                visibility = if (num > 0) View.VISIBLE else View.GONE
                text = if (AccountManager.isSelf(ownerId)) {
                    getString(R.string.szone_my_list, num)
                } else {
                    getString(R.string.szone_her_list, num)
                }
            }
        }
        val root = requireView()
        root.findViewById<TextView>(R.id.tv_subscribe).setOnSingleClickListener {
            onSubscribeClick(szone?.subscribed != true)
        }
        root.findViewById<TextView>(R.id.tv_share).setOnSingleClickListener { onShareClick() }
        root.findViewById<TextView>(R.id.tv_subscriber_num).setOnSingleClickListener {
            szone?.id?.let { Routers.toSzoneSubscribersActivity(requireContext(), it) }
        }
        szone?.let { bind(it) }
        // The list does not load by itself on creation.
        root.post { postList()?.refresh() }
    }

    fun postList(): PostListFragment? =
        childFragmentManager.findFragmentByTag(TAG_POST_LIST) as? PostListFragment

    /**
     * Shows the zone; kept until the view exists when it comes earlier.
     */
    fun bind(bean: SzoneDetailBean) {
        szone = bean
        val root = view ?: return
        root.findViewById<ImageView>(R.id.iv_bg).loadImage(bean.bgPic)
        root.findViewById<TextView>(R.id.tv_szone_title).text = bean.topic ?: ""
        root.findViewById<TextView>(R.id.tv_szone_desc).apply {
            text = bean.description ?: ""
            visibility = if (bean.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        val owner = bean.owner
        root.findViewById<ImageView>(R.id.iv_host_avatar).apply {
            loadAvatar(owner?.avatar)
            setOnSingleClickListener { owner?.let { Routers.toMatureUserActivity(requireContext(), it.userId) } }
        }
        root.findViewById<TextView>(R.id.tv_host_name).text = owner?.nickname ?: ""
        root.findViewById<TextView>(R.id.tv_pv).text =
            getString(R.string.szone_pv, NumberUtils.simplifyNumber(bean.pv))
        root.findViewById<TextView>(R.id.tv_subscriber_num).text =
            getString(R.string.szone_subscriber_num, NumberUtils.simplifyNumber(bean.subscriberNum))
        root.findViewById<TextView>(R.id.tv_idea_num).text =
            getString(R.string.szone_post_num, NumberUtils.simplifyNumber((bean.ideaNum ?: 0).toLong()))
        // The owner does not subscribe to the own zone.
        root.findViewById<TextView>(R.id.tv_subscribe).apply {
            visibility = if (AccountManager.isSelf(owner?.userId ?: 0L)) View.GONE else View.VISIBLE
            text = getString(if (bean.subscribed) R.string.subscribed else R.string.subscribe)
            alpha = if (bean.subscribed) 0.6f else 1f
        }
        val color = bean.mainColor ?: 0
        if (color != 0) {
            onMainColorUpdated(color)
        }
    }

    override fun onMainColorUpdated(mainColor: Int) {
        super.onMainColorUpdated(mainColor)
        view?.setBackgroundColor(BitmapUtil.genAppointmentListColor(mainColor))
        postList()?.onMainColorUpdated(mainColor)
    }
}
