/*
 * Buys coins through the cashier with WeChat replaced by ShadowWXAPIFactory, which keeps the app's
 * last request in its static sent field. wechatReturns plays WeChat coming back by starting
 * WXPayEntryActivity with a PayResp bundle carrying that request's prepayId. The server decides
 * the result: an ERR_OK answer from WeChat credits coins only once the order has been marked paid.
 * The helpers run in a fixed order: profile sets the region before openCashier, order waits for
 * both a server order and a sent request, and only then can wechatReturns answer it.
 */
package app.pay.coin

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.viewmodel.UserProfileViewModel2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import android.widget.EditText
import app.verify.dialog.VerifyPrepareDialog
import app.dialog.gift.GiftDiscountDialog
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.PayApplyBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.payment.verify.VerifyStateActivity
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.payment.PayActivity
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.wxapi.WXPayEntryActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Buying coins on the cashier through the WeChat stand-in and the API server stand-in. */
@Config(shadows = [ShadowWXAPIFactory::class])
class PayJobsTest : AppTest() {

    /**
     * Read fresh on each use, so it always gives the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aCoinOrderCreditsNothingUntilTheServerHasItPaid() {
        val me = signIn()
        // With +852 the pay button goes straight to WeChat; the +86 case below is sent to
        // verification instead.
        profile(me, region = "+852")
        val page = openCashier()

        page.click(R.id.tv_pay)
        // The order's prepayId must match the one in the request handed to WeChat.
        val first = order(me)
        assertEquals(first.prepayId, (ShadowWXAPIFactory.sent as PayReq).prepayId)
        // WeChat reports success, but the server never marked the order paid, so the error toast
        // appears and no coins are credited.
        wechatReturns(BaseResp.ErrCode.ERR_OK)
        waitFor("the unpaid answer") { toast() == app.getString(R.string.text_pay_error) }
        assertEquals(0L, server.state().accounts[me]!!.coin)

        page.click(R.id.tv_pay)
        // Passing the first order's id makes order() pick the newer order, not the first one
        // again.
        val second = order(me, after = first.orderId)
        // The order is marked paid before WeChat returns, so the app's check finds it paid.
        server.markOrderPaid(second.orderId)
        wechatReturns(BaseResp.ErrCode.ERR_OK)
        waitFor("the new balance") { page.view<TextView>(R.id.tv_left).text == second.coin.toString() }
        assertEquals(app.getString(R.string.wx_pay_success), toast())
        assertEquals(second.coin.toLong(), server.state().accounts[me]!!.coin)
    }

    @Test
    fun aNewUserBuysTheFirstRechargeOfferOnceFromItsDialog() {
        val me = signIn()
        profile(me, region = "+852")
        val page = openCashier()
        val entry = page.view<android.view.View>(R.id.iv_activity)
        waitFor("the offer") { entry.isShown }
        tap(entry)
        val cashier = page.supportFragmentManager.fragments.first { it is CashierFragment }
        // The offer dialog is a child of CashierFragment, not of the activity, so it is looked up
        // in that fragment's manager.
        val dialog = cashier.childFragmentManager.fragments.first { it is GiftDiscountDialog } as GiftDiscountDialog
        dialog.requireView().click(R.id.iv_pic)

        // The offer is the server's newUserOnly package; the order must name its mdseId.
        val offer = server.state().coinPackages.first { it.newUserOnly }
        val paid = order(me)
        assertEquals(offer.mdseId, paid.mdseId)
        server.markOrderPaid(paid.orderId)
        wechatReturns(BaseResp.ErrCode.ERR_OK)
        waitFor("the new balance") { page.view<TextView>(R.id.tv_left).text == offer.coin.toString() }
        assertEquals(app.getString(R.string.text_pay_success), toast())
        // Once the offer is bought, its entry hides on this cashier.
        assertFalse(entry.isShown)
        assertEquals(offer.coin.toLong(), server.state().accounts[me]!!.coin)

        // having paid once, the user is no longer new: the cashier offers it no more
        page.finish()
        // A fresh cashier must also leave the offer out, since the user now has a paid order.
        val again = openCashier()
        settle()
        assertFalse(again.view<android.view.View>(R.id.iv_activity).isShown)
    }

    @Test
    fun anUnverifiedMainlandUserIsSentToVerificationWhichTheFaceCheckRefuses() {
        val me = signIn()
        profile(me, region = "+86")
        val page = openCashier()
        page.click(R.id.tv_pay)
        val cashier = page.supportFragmentManager.fragments.first { it is CashierFragment }
        val prompt = cashier.childFragmentManager.fragments.first { it is VerifyPrepareDialog } as VerifyPrepareDialog
        prompt.requireView().click(R.id.tv_confirm)

        // Confirming the prompt opens VerifyStateActivity, where name and certificate number are
        // submitted.
        val verify = next() as VerifyStateActivity
        verify.view<EditText>(R.id.et_cert_name).setText("Li Lei")
        verify.view<EditText>(R.id.et_cert_no).setText("11010519491231002X")
        verify.click(R.id.tv_submit)
        waitFor("the refusal") { toast() == app.getString(R.string.verify_failed) }
        // The server records the attempt but refuses it: certType stays 0 and no order is ever
        // created.
        assertEquals(1, server.state().certifications.size)
        assertEquals(0, server.state().accounts[me]!!.certType)
        assertTrue(server.state().orders.isEmpty())
    }

    @Test
    fun theBonusPageShowsTheCoinsAndTasksAndItsHistoryListsOnlyPaidOrders() {
        val me = signIn()
        // New-user offers are left out, so these two packages can be ordered by any user.
        val packages = server.state().coinPackages.filter { !it.newUserOnly }
        val orders = packages.take(2).map { p ->
            runBlocking { RequestManager.getInstance().apiService.getPayAppResult(PayApplyBody(p.mdseId, p.coin, p.price)).dataConvert().result!!.orderId }
        }
        // Only the second order is paid, so the balance and the history both show packages[1].coin
        // and nothing from the first.
        server.markOrderPaid(orders[1])

        Routers.openPayBonusPage(app)
        val bonus = next()
        waitFor("the tasks") { bonus.texts().contains("Complete your profile") }
        waitFor("the balance") { bonus.view<TextView>(R.id.tv_balance).text == packages[1].coin.toString() }

        bonus.click(R.id.tv_history)
        val history = next()
        val list = history.view<RecyclerView>(R.id.rv)
        waitFor("the history") { list.childCount > 0 }
        // mapNotNull drops children without tv_points, so only history rows are compared.
        val rows = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_points) }
        assertEquals(listOf("+${packages[1].coin}"), rows.map { it.text.toString() })
    }

    private fun profile(me: Long, region: String) {
        server.state().accounts[me]!!.region = region
        // Fetching the profile again makes the app see the new region before the cashier opens.
        runBlocking { UserProfileViewModel2().requestUserProfileSync(null) }
    }

    private fun openCashier(): PayActivity {
        Routers.openPaymentPage(app)
        val page = next() as PayActivity
        // The wait lasts until the coin list has bound at least one row, so the pay button has a
        // package to buy.
        waitFor("the coin packages") { page.view<RecyclerView>(R.id.rv_coins).childCount > 0 }
        return page
    }

    private fun order(me: Long, after: Long = 0): com.valtemex.melody.apiserver.ApiState.Order {
        var found: com.valtemex.melody.apiserver.ApiState.Order? = null
        waitFor("an order") {
            // For example, with after equal to the first order's id, only the later order
            // qualifies; lastOrNull takes the newest match.
            found = server.state().orders.values.lastOrNull { it.userId == me && it.orderId > after }
            // It also waits until WeChat has been sent a request, so the later cast to PayReq has
            // something to read.
            found != null && ShadowWXAPIFactory.sent != null
        }
        return found!!
    }

    /** WeChat comes back to the app's pay entry with its answer. */
    private fun wechatReturns(code: Int) {
        val bundle = android.os.Bundle()
        // The answer echoes the prepayId of the request WeChat was sent;
        // ShadowWXAPIFactory.handleIntent rebuilds the PayResp from this bundle.
        PayResp().apply { errCode = code; prepayId = (ShadowWXAPIFactory.sent as PayReq).prepayId }.toBundle(bundle)
        // Clearing sent here lets the next order() wait for a fresh request instead of finding
        // this one.
        ShadowWXAPIFactory.sent = null
        Robolectric.buildActivity(WXPayEntryActivity::class.java, Intent(app, WXPayEntryActivity::class.java).putExtras(bundle)).setup()
        settle()
    }
}
