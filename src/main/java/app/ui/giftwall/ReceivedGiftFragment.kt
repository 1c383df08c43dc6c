/*
 * Adds gift-specific behaviour on top of BaseGiftFragment. Showing a gift's detail also sends a
 * request for it. Opening payment first checks the account, and routes to face verification or
 * straight to the payment page.
 */
package app.ui.giftwall

import app.verify.dialog.FaceVerifier
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.ReceivedGift
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.router.Routers

class ReceivedGiftFragment : BaseGiftFragment() {


    /**
     * The base detail display runs first. Then a request goes out with userId and the gift's id.
     * When giftViewModel is null, no request is made.
     */
    override fun showGiftDetail(receivedGift: ReceivedGift) {
        super.showGiftDetail(receivedGift)
        giftViewModel?.sendGiftAsync(userId, receivedGift.id)
    }

    override fun showPaymentPage() {
        super.showPaymentPage()

        // Face verification is shown only when certType is 0 and the region counts as Chinese. Any
        // other account goes straight to the payment page.
        if (AccountManager.currentUserInfo.certType == 0 && CommonUtil.isChinese(AccountManager.currentUserInfo.region)) {
            TrendLog.i(
                "TAG_PAY",
                "显示实名认证页面"
            )
            FaceVerifier.beginVerifyWithDialog(this, resources.getString(R.string.text_prompt_before_fee))

        } else {
            TrendLog.i(
                "TAG_PAY",
                "显示充值页面"
            )
            //直接充值
            Routers.openPaymentPage(this.requireContext())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
