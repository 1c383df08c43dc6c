/*
 * Shows a two-column grid of coin packages, the user's coin balance and links to payment pages,
 * and starts a payment for the chosen package through CashManager. onFragmentCreated sets up the
 * observers first, then the views, and then asks PayViewModel for the package list and the
 * new-user discount. The list observer selects the first package, and item clicks change the
 * selection after that. The selection is kept in four fields, which the pay button reads. Payment
 * callbacks update the balance, post the result on LiveEventBus and reset the button, and onResume
 * and onDestroy both end CashManager's pay process.
 */
package app.pay.coin

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.WCoin
import com.valtemex.melody.api.restapi.model.gift.UserMdse
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.ui.log.StringManifest
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import app.dialog.gift.GiftDiscountDialog
import app.list.BaseFragment2
import app.profile.viewmodel.UserProfileViewModel2
import app.verify.dialog.FaceVerifier
import kotlinx.android.synthetic.main.fragment_cashier_basic.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CashierFragment : BaseFragment2() {

    /**
     * Coin amount of the selected package. It is written by the list observer and by item clicks.
     */
    private var selectedCoin: Int = 0
    /**
     * Price for display only, in the price's integer units divided by 100. For example, a price of
     * 600 becomes 6.0 and is shown as "6.0" in the pay button text.
     */
    private var selectedPrice: Double = 0.0
    /**
     * The raw integer price from WCoin is what goes to CashManager.startPay. selectedPrice is
     * only the display value shown on the pay button.
     */
    private var selectedPriceInt: Int = 0
    /**
     * Zero means no package is selected yet. The pay click checks for zero and shows a toast
     * instead of starting a payment.
     */
    private var selectedMdseId: Long = 0L

    override fun getPageName(): String = "CashierFragment"
    override fun getLayoutId(): Int = R.layout.fragment_cashier_basic
    private var payViewModel: PayViewModel? = null
    private var userProfileViewModel: UserProfileViewModel2? = null

    private fun initView() {
        rv_coins.layoutManager =
            GridLayoutManager(requireContext(), 2)


        // Each click copies the clicked WCoin's id, coin and price into the selection fields. It
        // then clears isChoosed on every item, marks only the clicked one, and redraws the whole
        // list.
        val coinAdapter = CashCoinAdapter(requireContext())
        coinAdapter.setOnItemClickListener { _, _, position ->
            selectedMdseId =  coinAdapter.data[position].mdseId
            selectedPriceInt = coinAdapter.data[position].price
            selectedCoin = coinAdapter.data[position].coin
            selectedPrice =  coinAdapter.data[position].price.toFloat() / 100.0
            coinAdapter.data.forEach {
                it.isChoosed = false
            }
            coinAdapter.data[position].isChoosed = true
            rv_coins.adapter?.notifyDataSetChanged()
            tv_pay.preAndProcessingButtonText =
                getString(
                    R.string.pay_immediately_yuan,
                    "$selectedPrice"
                )
        }
        adapter = coinAdapter
        rv_coins.adapter = adapter

        // This shows the cached balance at once. The profile request below replaces it when the
        // userProfileObserver result succeeds.
        tv_left.text =
            AccountManager.currentUserInfo.coin.toString()

        // userProfileViewModel is only non-null here because onFragmentCreated runs initObserver
        // before initView. If the order were swapped, the safe call would skip the request.
        userProfileViewModel?.requestUserProfile(0L)

        val str = getString(R.string.cash_privacy_info_str)
        val privacyClick = UrlSpan(resources.getString(R.string.user_pay_protocol_release))
        val spannableString = SpannableString(str)
        // Characters 10..18 of the privacy text link to the payment protocol
        spannableString.setSpan(privacyClick, 10, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tv_privacy.apply {
            text = spannableString
            // A tap on the privacy text view opens the protocol URL itself, so the same page opens
            // as from the span.
            setOnSingleClickListener {
                CommonUtil.openUrl(requireContext(), this@CashierFragment.resources.getString(R.string.user_pay_protocol_release), "")
            }
        }

        tv_question_payback.apply {
            setOnSingleClickListener {
                CommonUtil.openUrl(requireContext(), this@CashierFragment.resources.getString(R.string.pay_problem_release), "")
            }
        }

        iv_help
            .setOnSingleClickListener {
                CommonUtil.openUrl(requireContext(), resources.getString(R.string.user_pay_help), "")
            }

        iv_back
            .setOnSingleClickListener {
                onBack()
            }

        tv_pay.setOnSingleClickListener {
                TrendLog.e("TAG_PAY",
                    "initView: 获取的商品id:$selectedMdseId--获取的商品coin：$selectedCoin--商品的价格:$selectedPriceInt"
                )

                val userInfo = AccountManager.currentUserInfo
                // When certType is 0 and CommonUtil.isChinese accepts the region, face
                // verification starts and the payment does not. The user has to tap pay again
                // afterwards.
                if (userInfo.certType == 0
                    && CommonUtil.isChinese(userInfo.region)){
                    FaceVerifier.beginVerifyWithDialog(
                        this,
                        resources.getString(R.string.text_prompt_before_fee)
                    )
                    return@setOnSingleClickListener
                }

                if (selectedMdseId == 0L) {
                    this@CashierFragment.showToast(
                        resources.getString(R.string.text_choose_a_right_item))
                    return@setOnSingleClickListener
                }

                // The button is disabled while a payment is in flight so that it cannot start
                // twice. It is re-enabled by the first callback, by success, by an error, and in
                // onResume.
                tv_pay.showLoading()
                tv_pay.isEnabled = false
                // The first lambda only restores the button. Inside the second lambda, the success
                // and error handlers for this payment are registered.
                CashManager.startPay(
                    requireContext(),
                    selectedMdseId,
                    selectedCoin,
                    selectedPriceInt,
                    {
                        tv_pay?.hideLoading()
                        tv_pay?.isEnabled = true
                    },
                    {
                        registerSuccessCallback {
                            TrendLog.d("TAG_PAY","initView:pay success info")
                            // The success value is the new coin balance. It is shown here and
                            // posted, wrapped in PayCallbackResult, under the key
                            // CALLBACK_PAY_RESULT for other listeners.
                            tv_left.text = it.toString()
                            LiveEventBus.get().with("CALLBACK_PAY_RESULT").postValue(PayCallbackResult(it))
                            tv_pay.hideLoading()
                            tv_pay.isEnabled = true
                            showToast(resources.getString(R.string.wx_pay_success))
                        }

                        registerErrorCallback {
                            // The error may arrive after the fragment has lost its view. The
                            // handler therefore runs on the main thread and stops before touching
                            // any views unless the fragment is added and has a view.
                            GlobalScope.launch(Dispatchers.Main){
                                TrendLog.d("TAG_PAY","pay error initView pay_error")
                                if (!isAdded || view == null) return@launch
                                if (it is PayError) {
                                    tv_pay.hideLoading()
                                    tv_pay.isEnabled = true
                                    val cancelError = it.errorCode
                                    val errorMsg = it.message
                                    // errorCode -2 shows the cancel toast. Any other PayError
                                    // shows its own message, or the generic pay error text when
                                    // the message is null.
                                    if (cancelError == -2) {
                                        // 取消支付
                                        showToast(resources.getString(R.string.wx_pay_cancel))
                                    } else {
                                        showToast(errorMsg ?: resources.getString(R.string.text_pay_error))
                                    }
                                } else {
                                    // Errors that are not PayError get the same button reset, with
                                    // the throwable's message or the generic text.
                                    tv_pay.hideLoading()
                                    tv_pay.isEnabled = true
                                    showToast(it?.message ?: resources.getString(R.string.text_pay_error))

                                }

                            }

                        }
                    }
                )
            }

        tv_detail.setOnSingleClickListener {
            Routers.openTokenWeb(requireContext(), getString(R.string.pay_detail_release))
        }

    }

    private fun initObserver() {
        payViewModel = ViewModelProvider(this).get(PayViewModel::class.java)

        userProfileViewModel = ViewModelProvider(this).get(UserProfileViewModel2::class.java)
        // The balance is updated only on a successful, non-null result. A profile with a null coin
        // falls back to the AccountManager value.
        userProfileViewModel?.userProfileObserver?.observe(this) {
            if  (it.isSuccess && it.result != null) {
                val userInfo = it.result
                tv_left.text = userInfo?.coin?.toString() ?: AccountManager.currentUserInfo.coin.toString()
            }
        }

        payViewModel?.coinListLiveData?.observe(this) {
            if (it.isSuccess && it.result != null) {
                val payCoinList = it.result
                // The first package is selected automatically. If the list is empty or null, the
                // selection fields keep their old values, so on first load mdseId stays 0 and the
                // pay click shows the choose-item toast.
                payCoinList?.list?.getOrNull(0)?.let {wcoin ->
                    wcoin.isChoosed = true
                    selectedCoin = wcoin.coin
                    selectedPriceInt = wcoin.price
                    selectedMdseId = wcoin.mdseId
                    selectedPrice = wcoin.price.toFloat() / 100.0
                }
                // The adapter already exists because getWCoinPayList is called after initView.
                adapter?.setNewData(payCoinList?.list)
                adapter?.notifyDataSetChanged()
                tv_pay.preAndProcessingButtonText =
                    StringManifest.toXmlString(
                    R.string.pay_immediately_yuan,
                        "$selectedPrice"
                    )
            }
        }
        payViewModel?.mdseUserLiveData?.observe(this) {
            if (it.isSuccess && it.result != null) {
                val userMdse = it.result!!
                // The discount entry is shown only when the result succeeds and has an icon. A
                // null icon or a failed result hides it.
                userMdse.icon?.let { iconUrl ->
                    iv_activity.run {
                        loadImage(iconUrl)
                        visibility = View.VISIBLE
                        setOnSingleClickListener {
                            showGiftDiscountDialog(userMdse, AccountManager.currentUserInfo)
                        }
                    }
                } ?: iv_activity.apply {
                    visibility = View.GONE
                }
            } else {
                iv_activity.run {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * The userInfo argument is not read by this method.
     */
    private fun showGiftDiscountDialog(userMdse: UserMdse, userInfo: UserInfo? = null) {
        GiftDiscountDialog().also {
            it.bindData(userMdse)
            it.showNow(childFragmentManager, "")
            // After a discount purchase, the new balance is shown and the activity icon is hidden.
            // This runs on the main thread.
            it.onPaySuccess = {newCoin ->
                GlobalScope.launch(Dispatchers.Main) {
                    tv_left.text = newCoin.toString()
                    iv_activity.apply {
                        visibility = View.GONE
                    }
                }
            }
        }
    }


    /**
     * Set once in initView. The list observer fills it through setNewData.
     */
    private var adapter: BaseQuickAdapter<WCoin, BaseQuickViewHolder>? = null

    /**
     * Observers are registered before the requests are made, so the results of getWCoinPayList and
     * getDiscountForNewUser reach the list and the discount entry.
     */
    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        initObserver()
        initView()
        payViewModel?.getWCoinPayList(1)
        payViewModel?.getDiscountForNewUser()
    }

    /**
     * A span that opens its URL when tapped. It draws the text in a fixed red with no underline.
     */
    inner class UrlSpan(val url: String):ClickableSpan() {
        override fun onClick(widget: View) {
            CommonUtil.openUrl(requireContext(), url, "")
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color =  Color.parseColor("#FF5C5C")
            ds.isUnderlineText = false
        }
    }

    /**
     * Coming back to the page resets the pay button whatever state a payment left it in. It also
     * ends CashManager's pay process, the same call that onDestroy makes.
     */
    override fun onResume() {
        super.onResume()
        TrendLog.d("TAG_PAY", "Cash Fragment:endProcess.")
        tv_pay.isEnabled = true
        tv_pay.hideLoading()
        CashManager.endPayProcess()
    }

    override fun onDestroy() {
        super.onDestroy()
        CashManager.endPayProcess()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
