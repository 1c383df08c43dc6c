package app.dialog.gift

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.api.ActivityConstants.ArgKeys2
import app.detail.post.UserChooseAdapter
import app.gift.GiftViewModel
import app.list.BaseFragment2
import app.list.BottomDialogFragment
import app.replay.ColumnPagerAdapter
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.gift.GiftCategory
import com.valtemex.melody.im.em.EmCustomMsgType
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.im.em.EmMsgFactory
import com.valtemex.melody.im.gift.model.GiftChooseModel
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.indicator.magic.StringArrayNavigator
import com.valtemex.melody.weiget.ui.gift.GiftHitView
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 直播间送礼面板
 *
 * The gift panel of a room: who gets the gift (the users of receivers, the first one chosen),
 * the gift categories as pages of GiftChooseFragment, the coin balance and send. Send starts a
 * combo on the hit button: every count it pops sends the chosen gift once more, and meanwhile the
 * chosen cell offers counts that are sent at once. The combo ends by itself when the button is
 * left alone, or when a send fails. enterTime is when the user came into the room, from when the
 * free gift's cool-down counts; role is the user's role in the room. A sent gift goes to the room's
 * chat room, with the combo's count so far, for everyone in the room to see.
 */
class DetailGiftChooseDialog(
    private val roomId: Long,
    private val receivers: List<UserInfo>,
    private val enterTime: Long,
    private val role: Int
) : BottomDialogFragment() {
    constructor() : this(0L, emptyList(), 0L, 0) { rebuiltWithoutData = true }

    private val giftViewModel by lazy { ViewModelProvider(this).get(GiftViewModel::class.java) }
    private val pages = ArrayList<GiftChooseFragment>()
    private var selectedGift: GiftChooseModel? = null
    private var sending = false

    override fun getLayoutId(): Int = R.layout.dialog_detail_gift_choose

    override fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    /**
     * True while a gift is on its way to the server; the pages ignore taps meanwhile.
     */
    fun isGiftSending(): Boolean = sending

    override fun initData(savedInstanceState: Bundle?) {
        setupReceivers()
        requireView().findViewById<TextView>(R.id.tv_recharge).setOnSingleClickListener {
            Routers.openPaymentPage(requireContext())
        }
        requireView().findViewById<TextView>(R.id.tv_send).setOnSingleClickListener {
            startCombo()
        }
        val hitView = requireView().findViewById<GiftHitView>(R.id.ghv_hit)
        // The combo can end after the panel closed.
        hitView.onEnd = {
            hitView.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_send)?.visibility = View.VISIBLE
            pages.filter { it.view != null }.forEach { it.clearSelectedHitting() }
        }
        giftViewModel.giftCategories.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess && result.result != null) {
                showCoin(result.result.account?.coin ?: 0L)
                // The categories are built once; later loads only bring the new balance.
                if (pages.isEmpty()) {
                    setupPages(result.result.categories ?: emptyList())
                }
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        giftViewModel.loadGiftCategories()
    }

    private fun setupReceivers() {
        receivers.forEachIndexed { index, user -> user.isSelected = index == 0 }
        requireView().findViewById<RecyclerView>(R.id.rv_users).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = UserChooseAdapter(requireContext()).apply {
                setNewData(receivers.toMutableList())
                setOnItemClickListener { _, _, position ->
                    data.forEachIndexed { index, user -> user.isSelected = index == position }
                    notifyDataSetChanged()
                }
            }
        }
    }

    private fun showCoin(coin: Long) {
        requireView().findViewById<TextView>(R.id.tv_coin).text =
            getString(R.string.gift_coin_balance, coin)
    }

    private fun setupPages(categories: List<GiftCategory.CategoriesBean>) {
        categories.forEachIndexed { index, category ->
            pages.add(GiftChooseFragment().apply {
                arguments = Bundle().apply {
                    putInt(ArgKeys2.categoryIdKey, category.id ?: 0)
                    putBoolean("KEY_IS_MAIN", index == 0)
                    putLong("KEY_ENTER_TIME", enterTime)
                }
                onGiftSelect = { selectedGift = it }
                checkBtnClickable = { updateSendButton() }
            })
        }
        val pager = requireView().findViewById<ViewPager>(R.id.vp_gifts)
        pager.adapter = ColumnPagerAdapter(childFragmentManager, pages.map { it as BaseFragment2 })
        pager.offscreenPageLimit = pages.size
        val indicator = requireView().findViewById<MagicIndicator>(R.id.mi_category)
        indicator.navigator = CommonNavigator(requireContext()).apply {
            adapter = StringArrayNavigator(categories.map { it.name ?: "" }.toTypedArray(), pager)
        }
        ViewPagerHelper.bind(indicator, pager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pages.forEachIndexed { index, page -> page.applySelection(index == position) }
            }
        })
        // onPageSelected does not fire for the first page.
        pager.post { pages.firstOrNull()?.applySelection(true) }
    }

    private fun updateSendButton() {
        requireView().findViewById<TextView>(R.id.tv_send).isEnabled = selectedGift != null
    }

    private fun currentPage(): GiftChooseFragment? =
        pages.getOrNull(requireView().findViewById<ViewPager>(R.id.vp_gifts).currentItem)

    private fun startCombo() {
        val gift = selectedGift ?: return showToast(getString(R.string.gift_choose_gift))
        if (selectedReceiver() == null) return showToast(getString(R.string.gift_choose_receiver))
        val hitView = requireView().findViewById<GiftHitView>(R.id.ghv_hit)
        requireView().findViewById<TextView>(R.id.tv_send).visibility = View.INVISIBLE
        hitView.visibility = View.VISIBLE
        currentPage()?.markSelectedHitting()
        // Every count the button pops is one more gift, the first one included.
        hitView.onPop = { combo -> sendGift(gift, 1, combo) }
        hitView.mCount = 1
        hitView.startScan(1)
    }

    private fun selectedReceiver(): UserInfo? = receivers.firstOrNull { it.isSelected }

    /**
     * A count chosen in the combo's cell is sent at once.
     */
    fun onGiftSent(giftModel: GiftChooseModel, count: Int) {
        sendGift(giftModel, count)
    }

    /**
     * The detail entry of the chosen gift: its name, and whether it plays an effect in the room.
     */
    fun onGiftDetailClick(item: GiftChooseModel, view: View, position: Int) {
        val name = item.gift.name ?: ""
        showToast(
            if (item.gift.effect != null) getString(R.string.gift_detail_effect, name)
            else getString(R.string.gift_detail_plain, name)
        )
    }

    private fun sendGift(model: GiftChooseModel, count: Int, shownCount: Int = count) {
        val receiver = selectedReceiver() ?: return
        sending = true
        lifecycleScope.launch {
            val result = giftViewModel.sendGiftSync(
                roomId, receiver.userId, model.gift.id, count, model.gift.showType == BLIND_BOX
            )
            sending = false
            if (result.isSuccess) {
                val msg = EmMsgFactory.genGiftMsg(role, model.gift, receiver, shownCount, role == 40)
                EmHelper.getInstance().sendCustomMsg(EmCustomMsgType.CHATROOM_GIFT.getName(), msg.toMutableMap(), null)
            }
            if (!isAdded) return@launch
            if (result.isSuccess) {
                giftViewModel.loadGiftCategories()
            } else {
                val hitView = requireView().findViewById<GiftHitView>(R.id.ghv_hit)
                if (hitView.visibility == View.VISIBLE) {
                    hitView.forceFinish(hitView.mCount)
                }
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    companion object {
        /**
         * showType of a blind-box gift (see GiftCardFactory).
         */
        private const val BLIND_BOX = 200
    }
}
