/*
 * Drives a RecyclerView grid of speaker seats in which unoccupied seats are placeholder UserInfo
 * entries from UserInfo.genEmptyUser. setNewData, replaceData and the collection addData all pass
 * through buildFilledList, which places users by their position field over 5 base seats in live
 * rooms or 4 otherwise, extending up to keyUserMaxCount. A single addData fills the first
 * placeholder, and remove either rebuilds the list or leaves a placeholder behind. convert binds a
 * user or an empty seat, then sizes the row, enlarging slot 0 in live rooms. showWave stores a
 * user's level and posts a WaveRunnable to the main thread to animate that row.
 */
package app.detail.post

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.utils.ImageUtils
import com.valtemex.melody.utils.extension.wave
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.aniview.SpeakWaveView
import com.valtemex.melody.utils.DensityFloatUtils
import com.valtemex.melody.utils.DensityUtils

/**
 * keyUserMaxCount is the most seats a rebuilt list grows to and, through maxUserCount, the most
 * rows getItemCount reports; with the default 6, a live room shows its 5 base seats plus one.
 */
class SpeakerListAdapter constructor(
    context: Context,
    val type: RoomType,
    private val keyUserMaxCount: Int = 6
) : BaseQuickAdapter<UserInfo, BaseQuickViewHolder>(context, R.layout.item_detail_key_user) {

    val context: Context = context

    private var themeColor: Int = Color.BLACK

    private val firstLineCount: Int = 4

    private var hostTypeBackground: GradientDrawable? = null
    private var guestTypeBackground: GradientDrawable? = null

    private val maxUserCount: Int = keyUserMaxCount

    private val listenerMaxCount: Int = 400

    // 没有列表临时站位用户
    private val listenerCountType = if (type == RoomType.TYPE_LIVE) 5 else 4

    /**
     * Bound to the main looper, so each WaveRunnable touches views on the UI thread even when
     * showWave is called from another thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The list this adapter is attached to; WaveRunnable looks the speaker's row up in it.
     */
    var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    fun updateTypeBackgrounds(hostTypeBackgroundColor: Int) {
        hostTypeBackground = GradientDrawable().apply {
            setColor(
                ColorStateList.valueOf(
                    context.resources.getColor(
                        R.color.black_1c1c1c
                    )
                )
            )
            cornerRadius = DensityFloatUtils.dpToPx(4.5f)
        }
        guestTypeBackground = GradientDrawable().apply {
            setColor(
                ColorStateList.valueOf(
                    context.resources.getColor(
                        R.color.black_1c1c1c
                    )
                )
            )
            cornerRadius = DensityFloatUtils.dpToPx(4.5f)
        }
        this.notifyDataSetChanged()
    }

    /**
     * 当前真实语音连麦的用户数
     */
    val userCount: Int
        get() = data.count { !it.isEmptyUser }

    /**
     * 房间麦位占用数量
     *
     * 如果有 position 字段，用 position 计算
     */
    fun getSeatCount(): Int {
        // Starts from the real-user count and raises it to the highest occupied position + 1, so
        // gaps count as taken seats: real users at positions 0 and 4 give max(2, 5) = 5.
        // Placeholders are ignored, and an empty list gives 0.
        var maxPos = userCount
        data.forEach {
            if (!it.isEmptyUser) {
                val pos = it.position + 1
                if (pos > maxPos) {
                    maxPos = pos
                }
            }
        }
        return maxPos
    }

    /**
     * Returns the index of the first placeholder, or null when every entry is a real user; addData
     * relies on null to leave the list untouched.
     */
    private fun findEmptyUserIndex(): Int? {
        (0 until data.size).forEach { i ->
            if (data[i].isEmptyUser) {
                return i
            }
        }
        return null
    }

    private fun removeEmptyUsers(list: ArrayList<UserInfo>) {
        val removeList = arrayListOf<UserInfo>()
        list.forEach {
            if (it.isEmptyUser) {
                removeList.add(it)
            }
        }
        list.removeAll(removeList)
    }

    override fun convert(holder: BaseQuickViewHolder?, item: UserInfo?) {
        if (item?.isEmptyUser == true) {
            showEmptySlot(holder)
        } else {
            bindUserInfo(holder, item)
        }

        // The check uses the row's layout position, not the item. Both layout methods set the same
        // sizes, margins, offsets and corner radius, so a recycled row moving into or out of slot
        // 0 is fully resized.
        if (type == RoomType.TYPE_LIVE && holder != null && holder.layoutPosition == 0) {
            applyLargeLayout(holder)
        } else {
            holder?.let { applySmallLayout(it) }
        }
    }

    /**
     * Fills the first placeholder in place. When no placeholder exists, the user is not added and
     * nothing is notified.
     */
    override fun addData(data: UserInfo) {
        val emptyJoinIndex = findEmptyUserIndex()
        if (emptyJoinIndex != null) {
            this.data.removeAt(emptyJoinIndex)
            this.data.add(emptyJoinIndex, data)
            notifyItemChanged(emptyJoinIndex)
            // 当替换的是列表中第『listenerCountType』个元素,替换之后需要重新排序
            if (emptyJoinIndex == listenerCountType - 1) {
                // The rebuild places every entry by its position field. Because the list now holds
                // at least the base seat count, buildFilledList extends it to keyUserMaxCount
                // seats: filling index 4 in a live room grows it from 5 to 6 seats with the
                // default limit.
                setNewData(this.data)
            }
        }
    }

    fun setThemeColor(themeColor: Int) {
        this.themeColor = themeColor
    }

    /**
     * Rebuilds the seat list from the current real users plus the non-null incoming users.
     */
    override fun addData(newData: Collection<UserInfo?>) {
        // Incoming users come after existing ones, so one whose position matches an existing user
        // overwrites that user in the rebuild.
        setNewData(data.filter { !it.isEmptyUser } + newData.filterNotNull())
    }

    override fun remove(position: Int) {
        super.remove(position)
        // With fewer real users than the base seat count (5 live, 4 otherwise), the list is
        // rebuilt to its default layout. Otherwise a placeholder is inserted at the removed index,
        // so later seats keep their indices. For example, with 6 real users in a live room,
        // removing index 2 leaves 5, so a placeholder returns at 2.
        val actualList = data.filter { !it.isEmptyUser }
        if (actualList.size < listenerCountType) {
            setNewData(actualList)
        } else {
            addData(position, UserInfo.genEmptyUser())
        }
    }

    override fun replaceData(data: Collection<UserInfo>) {
        super.replaceData(buildFilledList(data))
    }

    override fun getItemCount(): Int {
        // Rows past the cap are kept in data but never shown: 8 entries with a cap of 6 display
        // indices 0 to 5.
        return if (super.getItemCount() > maxUserCount) {
            maxUserCount
        } else super.getItemCount()
    }

    fun getKeyUsersMaxCount() : Int{
        return keyUserMaxCount
    }

    override fun setNewData(newData: List<UserInfo>?) {
        // A null list becomes an empty list, without placeholders, before reaching the base
        // adapter.
        super.setNewData(buildFilledList(newData))
    }

    private fun buildFilledList(collection: Collection<UserInfo>?): List<UserInfo> {
        if (collection == null) return emptyList()
        val result = ArrayList<UserInfo>()
        // Matches listenerCountType: 5 base placeholder seats in live rooms, 4 otherwise.
        val emptyUserType = if (type == RoomType.TYPE_LIVE) 5 else 4
        (1..emptyUserType).forEach { _ -> result.add(UserInfo.genEmptyUser()) }
        val actualSize = collection.size
        var maxPosition = 0
        collection.forEach {
            if (maxPosition < it.position) maxPosition = it.position
        }
        // actualSize counts any placeholders in the collection too, so passing the adapter's own
        // filled list always meets this test.
        if (actualSize >= emptyUserType || maxPosition >= emptyUserType) {
            // 如果 position 位置超过默认的占位用户, 需要往后延长
            (emptyUserType until keyUserMaxCount).forEach { _ ->
                result.add(UserInfo.genEmptyUser())
            }
        }
        // Later entries win on duplicate positions. A position outside result throws
        // IndexOutOfBounds, which runCatching swallows, so that user is dropped. For example, in a
        // chat room with limit 6, users at 0 and 5 give 6 seats with the second user at index 5,
        // while a user at position 7 disappears.
        collection.forEach {
            kotlin.runCatching {
                result[it.position] = it
            }
        }
        return result
    }

    fun containsUserId(userId: Long): Boolean {
        return data.any { it.userId == userId }
    }

    /**
     * Matches the first entry with the same userId. Returns true whenever addData is called, even
     * if no placeholder was free. Returns false for null or for an existing user, where only ext
     * is copied and the row is not re-bound here.
     */
    fun addOrUpdateUser(it: UserInfo?): Boolean {
        it ?: return false
        val user = data.filter { item -> item.userId == it.userId }.getOrNull(0)
        if (user == null) {
            addData(it)
            return true
        } else {
            user.ext = it.ext
            return false
        }
    }

    fun refreshUser(userInfo: UserInfo) {
        // indexOf relies on UserInfo equality; -1 means the entry is not in the list, so nothing
        // is refreshed.
        val index = data.indexOf(userInfo)
        if (index != -1) {
            notifyItemChanged(index)
        }
    }

    override fun onViewRecycled(holder: BaseQuickViewHolder) {
        super.onViewRecycled(holder)
        // Releases the row's wave view as the row leaves use; bindUserInfo resets and refreshes it
        // on the next bind.
        holder.getView<SpeakWaveView>(R.id.anim_user_view).release()
    }

    fun removeUserById(id: Long?) {
        // Null and 0 are treated as no user. Only the first entry with that id is removed.
        if (id == null || id == 0L) return
        val user = data.filter { it.userId == id }.getOrNull(0)
        user?.let { remove(user) }
    }

    /**
     * Clears every piece a previous user could have set: the add-speaker icon, a blank name,
     * hidden badges, a transparent mute icon and a zero wave.
     */
    private fun showEmptySlot(holder: BaseQuickViewHolder?) {
        holder?.itemView?.findViewById<ImageView>(R.id.iv_user_avatar)
            ?.setImageResource(R.mipmap.icon_add_speaker)
        holder?.setText(R.id.tv_user_name, "")
        holder?.setVisible(R.id.iv_user_mic_role, false)
        holder?.setVisible(R.id.iv_host_head_role, false)
        holder?.itemView?.findViewById<ImageView>(R.id.iv_role)?.visibility = View.INVISIBLE
        holder?.itemView?.findViewById<ImageView>(R.id.iv_mic_close)?.alpha = 0f
        val waveView = holder?.getView<SpeakWaveView>(R.id.anim_user_view)
        waveView?.updateWave(0)
    }

    private fun bindUserInfo(holder: BaseQuickViewHolder?, item: UserInfo?) {
        // Gender 0 picks the women's mute icon, while any other gender, or a null item, picks the
        // men's. The mute state is shown only through alpha, 1 when muted and 0 otherwise.
        if (item != null && item.gender == 0) {
            if (item.isMute) {
                holder?.itemView?.findViewById<ImageView>(R.id.iv_mic_close)
                    ?.setImageResource(R.mipmap.icon_microphone_women_close)
                holder?.itemView?.findViewById<ImageView>(R.id.iv_mic_close)?.alpha = 1f
            } else {
                holder?.itemView?.findViewById<ImageView>(R.id.iv_mic_close)?.alpha = 0f
            }
        } else {
            if (item?.isMute == true) {
                holder?.itemView?.findViewById<ImageView>(R.id.iv_mic_close)
                    ?.setImageResource(R.mipmap.icon_microphone_man_close)
                holder?.itemView?.findViewById<ImageView>(R.id.iv_mic_close)?.alpha = 1f
            } else {
                holder?.itemView?.findViewById<ImageView>(R.id.iv_mic_close)?.alpha = 0f
            }
        }

        // The wave view is reset and given the mute state before being hidden, so its next update
        // starts from a clean state.
        holder?.getView<SpeakWaveView>(R.id.anim_user_view)?.apply {
            reset()
            setMute(item?.isMute ?: false)
            refresh()
        }
        holder?.setVisible(R.id.anim_user_view, false)
        holder?.setVisible(R.id.iv_user_mic_role, true)
        holder?.setText(R.id.tv_user_name, item?.nickname)
        ImageUtils.loadAvatar(item?.avatar, holder?.getView<ImageView>(R.id.iv_user_avatar))

        // The branches run in order, so a role 20 or 40 badge wins over the new-user badge. Role
        // 40 gets a different icon in live and chat rooms, and role 20 gets a badge only in live
        // rooms.
        if (item?.role == 20 && type == RoomType.TYPE_LIVE) {
            holder?.itemView?.findViewById<ImageView>(R.id.iv_role)
                ?.setImageResource(R.mipmap.icon_guest_avatar)
            holder?.itemView?.findViewById<ImageView>(R.id.iv_role)?.visibility = View.VISIBLE
        } else if (item?.role == 40 && type == RoomType.TYPE_LIVE) {
            holder?.itemView?.findViewById<ImageView>(R.id.iv_role)
                ?.setImageResource(R.mipmap.icon_host_avatar)
            holder?.itemView?.findViewById<ImageView>(R.id.iv_role)?.visibility = View.VISIBLE
        } else if (item?.role == 40 && type == RoomType.TYPE_CHAT) {
            holder?.itemView?.findViewById<ImageView>(R.id.iv_role)
                ?.setImageResource(R.mipmap.icon_chat_host_avatar)
            holder?.itemView?.findViewById<ImageView>(R.id.iv_role)?.visibility = View.VISIBLE
        } else if (item?.newUser == true) {
            holder?.itemView?.findViewById<ImageView>(R.id.iv_role)
                ?.setImageResource(R.mipmap.icon_new_avatar)
            holder?.itemView?.findViewById<ImageView>(R.id.iv_role)?.visibility = View.VISIBLE
        } else {
            // No badge case hides both iv_host_head_role and iv_role.
            holder?.getView<View>(R.id.iv_host_head_role)?.visibility = View.INVISIBLE
            holder?.itemView?.findViewById<ImageView>(R.id.iv_role)?.visibility = View.INVISIBLE
        }
    }

    /**
     * The 50dp avatar with 25dp corners is a circle. The 62dp badge is 12dp wider and shifted 4dp,
     * and the 72dp wave ring extends 11dp past each side of the avatar.
     */
    private fun applySmallLayout(holder: BaseQuickViewHolder) {
        holder.itemView.findViewById<ShapeableImageView>(R.id.iv_user_avatar)
            .layoutParams.width = DensityUtils.dpToPx(50)
        holder.itemView.findViewById<ShapeableImageView>(R.id.iv_user_avatar)
            .layoutParams.height = DensityUtils.dpToPx(50)
        holder.itemView.findViewById<ImageView>(R.id.iv_role).layoutParams.width =
            DensityUtils.dpToPx(62)
        holder.itemView.findViewById<ImageView>(R.id.iv_role).layoutParams.height =
            DensityUtils.dpToPx(62)
        holder.itemView.findViewById<ImageView>(R.id.iv_role).translationX =
            DensityFloatUtils.dpToPx(4f)
        holder.itemView.findViewById<ImageView>(R.id.iv_role).translationY =
            DensityFloatUtils.dpToPx(4f)
        val builder = ShapeAppearanceModel()
            .withCornerSize(DensityFloatUtils.dpToPx(25f))
        holder.itemView.findViewById<ShapeableImageView>(R.id.iv_user_avatar)
            .setShapeAppearanceModel(builder)
        holder.itemView.findViewById<TextView>(R.id.tv_user_name).textSize = 10f
        (holder.itemView.findViewById<LinearLayout>(R.id.ll_name).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            DensityUtils.dpToPx(4)
        (holder.itemView.findViewById<ConstraintLayout>(R.id.root).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
            DensityUtils.dpToPx(12)
        val speakWaveView = holder.itemView.findViewById<SpeakWaveView>(R.id.anim_user_view)
        val p = speakWaveView.layoutParams as ViewGroup.MarginLayoutParams
        p.width = DensityUtils.dpToPx(72)
        p.height = DensityUtils.dpToPx(72)
        p.rightMargin = DensityFloatUtils.dpToPx(0.5f).toInt()
        p.bottomMargin = DensityUtils.dpToPx(1)

    }

    /**
     * The 70dp avatar with 35dp corners is a circle. The badge keeps the small layout's ratio
     * (86.8 / 70 = 62 / 50 = 1.24), and the 102dp wave ring extends 16dp past each side.
     */
    private fun applyLargeLayout(holder: BaseQuickViewHolder) {
        holder.itemView.findViewById<ShapeableImageView>(R.id.iv_user_avatar).layoutParams.width =
            DensityUtils.dpToPx(70)
        holder.itemView.findViewById<ShapeableImageView>(R.id.iv_user_avatar).layoutParams.height =
            DensityUtils.dpToPx(70)
        holder.itemView.findViewById<ImageView>(R.id.iv_role).layoutParams.width =
            DensityFloatUtils.dpToPx(86.8f).toInt()
        holder.itemView.findViewById<ImageView>(R.id.iv_role).layoutParams.height =
            DensityFloatUtils.dpToPx(86.8f).toInt()
        holder.itemView.findViewById<ImageView>(R.id.iv_role).translationX =
            DensityFloatUtils.dpToPx(5.5f)
        holder.itemView.findViewById<ImageView>(R.id.iv_role).translationY =
            DensityFloatUtils.dpToPx(5f)
        val builder = ShapeAppearanceModel()
            .withCornerSize(DensityFloatUtils.dpToPx(35f))
        holder.itemView.findViewById<ShapeableImageView>(R.id.iv_user_avatar)
            .setShapeAppearanceModel(builder)
        holder.itemView.findViewById<TextView>(R.id.tv_user_name).textSize = 14f
        (holder.itemView.findViewById<SpeakWaveView>(R.id.anim_user_view).layoutParams as ViewGroup.MarginLayoutParams).width =
            DensityUtils.dpToPx(102)
        (holder.itemView.findViewById<SpeakWaveView>(R.id.anim_user_view).layoutParams as ViewGroup.MarginLayoutParams).height =
            DensityUtils.dpToPx(102)

        (holder.itemView.findViewById<SpeakWaveView>(R.id.anim_user_view).layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
            DensityUtils.dpToPx(1)
        (holder.itemView.findViewById<SpeakWaveView>(R.id.anim_user_view).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
            DensityUtils.dpToPx(2)
        (holder.itemView.findViewById<LinearLayout>(R.id.ll_name).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            DensityUtils.dpToPx(8)
        (holder.itemView.findViewById<ConstraintLayout>(R.id.root).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
            DensityUtils.dpToPx(4)
    }

    /**
     * Every entry with the matching userId gets the level stored and its own post, carrying that
     * entry's index at posting time.
     */
    fun showWave(userId: Long, wave: Int) {
        data.forEachIndexed { index, it ->
            if (it.userId == userId) {
                it.wave = wave
                handler.post(WaveRunnable(index, this, userId, wave))
            }
        }
    }

}
