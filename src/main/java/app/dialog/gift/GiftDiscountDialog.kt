/*
 * Centred full-screen dialog that shows a discounted gift image. Tapping the image either starts
 * face verification or starts payment through CashManager. On payment success it toasts, dismisses
 * itself and reports the id through onPaySuccess. bindData can be called before the view exists.
 */
package app.dialog.gift

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.list.BaseDialogFragment
import app.pay.coin.CashManager
import app.verify.dialog.FaceVerifier
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.gift.UserMdse
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import kotlin.math.min
import com.valtemex.melody.utils.DensityUtils

class GiftDiscountDialog : BaseDialogFragment() {
    /**
     * Caps the image height at 450dp, converted to pixels.
     */
    private val MAX_HEIGHT = DensityUtils.dp2px(450)
    override fun getLayoutId(): Int = R.layout.layout_gift_discount
    /**
     * Defaults to a no-op, so callers need not set it.
     */
    var onPaySuccess: (mdseId: Long) -> Unit = {}

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.iv_close).setOnSingleClickListener {
            dismiss()
        }
    }

    private fun bindMdse(mdse: UserMdse) {
        requireView().findViewById<ImageView>(R.id.iv_pic).apply {
            loadImage(mdse.image, 0)
            layoutParams.apply {
                width = DisplayUtil.getScreenWidth(this@GiftDiscountDialog.context) - DensityUtils.dp2px(66)
                // Keeps the image aspect ratio at the computed width. For example, a width of
                // 1000px with a 500x800 image gives 1600, which is then clamped to MAX_HEIGHT.
                height = min(MAX_HEIGHT, ((width / mdse.width.toFloat()) * mdse.height).toInt())
            }
            setOnSingleClickListener {
                // Users with certType 0 in a Chinese region are sent to face verification and the
                // payment does not start.
                if (AccountManager.currentUserInfo.certType == 0
                    && CommonUtil.isChinese(AccountManager.currentUserInfo.region)
                ) {
                    FaceVerifier.beginVerifyWithDialog(this@GiftDiscountDialog, getString(R.string.text_prompt_before_fee))
                } else {
                    CashManager.startPay(requireContext(), mdse.mdseId, mdse.coin, mdse.price) {
                        registerSuccessCallback {
                            showToast(getString(R.string.text_pay_success))
                            dismiss()
                            // The id given to the success callback is forwarded only after the
                            // dialog is dismissed.
                            onPaySuccess(it)
                        }
                        registerErrorCallback {
                            // Falls back to the generic error text when there is no error or no
                            // message.
                            showToast(it?.message ?: getString(R.string.text_pay_error))
                        }
                    }
                }
            }
        }
    }

    fun bindData(mdse: UserMdse) {
        // bindMdse calls requireView(), so it must run only once the view exists; bindData is
        // deferred until the dialog has started for that reason.
        lifecycleScope.launchWhenStarted {
            bindMdse(mdse)
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        super.showNow(manager, tag)
        // Runs after super.showNow, because showNow commits synchronously and the dialog window
        // exists by then.
        dialog?.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.decorView.setPadding(0, 0, 0, 0)
            it.setGravity(Gravity.CENTER)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
