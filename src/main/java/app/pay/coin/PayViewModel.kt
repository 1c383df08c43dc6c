/*
 * Backs the coin purchase screen with one LiveData per backend call: certificate info, identity
 * verification, the coin list, payment apply and result query, agreements, the new-user discount,
 * recharge history and bonus tasks. Each method builds its request body inside `request(target) {
 * ... }` and converts the `apiService` response with `dataConvert()`, so observers read each
 * outcome from the matching field. The calls share no state besides these fields. Values one call
 * returns, such as a cert id or prepay id, must be passed into the next call by the caller.
 */
package app.pay.coin

import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.AgreementBean
import com.valtemex.melody.api.restapi.model.BonusTaskListBean
import com.valtemex.melody.api.restapi.model.CertInfo
import com.valtemex.melody.api.restapi.model.FaceDetectResultBean
import com.valtemex.melody.api.restapi.model.PayCoinList
import com.valtemex.melody.api.restapi.model.PayHisListBean
import com.valtemex.melody.api.restapi.model.PayResultBean
import com.valtemex.melody.api.restapi.model.PrepayIdBean
import com.valtemex.melody.api.restapi.model.VerifyCertBean
import com.valtemex.melody.api.restapi.model.gift.UserMdse
import com.valtemex.melody.api.restapi.requestbody.AgreementBody
import com.valtemex.melody.api.restapi.requestbody.CashReqBody
import com.valtemex.melody.api.restapi.requestbody.FaceCertBody
import com.valtemex.melody.api.restapi.requestbody.PayApplyBody
import com.valtemex.melody.api.restapi.requestbody.QueryPayBody
import com.valtemex.melody.api.restapi.requestbody.VerifyMetaInfo
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

import androidx.lifecycle.MutableLiveData

class PayViewModel : BaseViewModel() {

    /**
     * Written by `getVerifyCertId`. Its type is `MutableRequestLiveData`, while most fields are
     * `MutableLiveData<WrapResult<...>>`; `request` accepts both kinds.
     */
    val certIdLiveData = MutableRequestLiveData<VerifyCertBean>()
    val faceResultLiveData = MutableRequestLiveData<FaceDetectResultBean>()
    val coinListLiveData = MutableLiveData<WrapResult<PayCoinList>>()
    val payApplyLiveData = MutableLiveData<WrapResult<PrepayIdBean>>()
    val certInfoLiveData = MutableLiveData<WrapResult<CertInfo>>()
    val payResultLiveData = MutableLiveData<WrapResult<PayResultBean>>()
    val agreementStateData = MutableLiveData<WrapResult<Any>>()
    val agreementVersionData = MutableLiveData<WrapResult<AgreementBean>>()
    val mdseUserLiveData = MutableLiveData<WrapResult<UserMdse>>()

    /**
     * Takes no arguments and fills `certInfoLiveData`.
     */
    fun getCertInfo() {
        request(certInfoLiveData) {
            RequestManager.getInstance().apiService.getCertInfo().dataConvert()
        }
    }

    fun getDiscountForNewUser() {
        request(mdseUserLiveData) {
            RequestManager.getInstance().apiService.getDiscountForNewUser().dataConvert()
        }
    }

    /**
     * The body is built inside the `request` block, so the three strings go to `getVerifyCert`
     * unchanged and the reply lands in `certIdLiveData`.
     */
    fun getVerifyCertId(certName: String, certNo: String, metaInfo: String) {
        request(certIdLiveData) {
            val body = VerifyMetaInfo(certName, certNo, metaInfo)
            RequestManager.getInstance().apiService.getVerifyCert(body).dataConvert()
        }
    }

    /**
     * `certId` is not read from `certIdLiveData` here; the caller must pass it in.
     */
    fun getVerifyResult(certId: String) {
        request(faceResultLiveData) {
            val body = FaceCertBody(certId)
            RequestManager.getInstance().apiService.getVerifyResult(body).dataConvert()
        }
    }

    fun getWCoinPayList(platform: Int) {
        request(coinListLiveData) {
            val body = CashReqBody(platform)
            RequestManager.getInstance().apiService.getWCoinList(body).dataConvert()
        }
    }

    /**
     * `coinMdseId`, `coin` and `price` are passed to `PayApplyBody` without any check, so zero or
     * negative values reach the server as given.
     */
    fun postPayApply(coinMdseId: Long, coin: Int, price: Int) {
        request(payApplyLiveData) {
            val body = PayApplyBody(coinMdseId, coin, price)
            RequestManager.getInstance().apiService.getPayAppResult(body).dataConvert()
        }
    }

    /**
     * Nothing here reads `payApplyLiveData`. `orderId` and `prepayId` must come from the caller,
     * and each call posts a fresh result to `payResultLiveData`.
     */
    fun queryPayResult(orderId: Long, prepayId: String) {
        request(payResultLiveData) {
            val body = QueryPayBody(orderId, prepayId)
            RequestManager.getInstance().apiService.queryPayResult(body).dataConvert()
        }
    }

    /**
     * The reply carries no typed data, so `agreementStateData` is typed `Any`.
     */
    fun sendAgreeAgreement(version: String) {
        request(agreementStateData) {
            RequestManager.getInstance().apiService.agreeAgreement(AgreementBody(version)).dataConvert()
        }
    }

    /**
     * Sends no data; it fetches the newest agreement into `agreementVersionData`.
     */
    fun sendAgreementVersion() {
        request(agreementVersionData) {
            RequestManager.getInstance().apiService.getNewestAgreement().dataConvert()
        }
    }

    /**
     * Declared after the methods, yet still initialised at construction, before any method can
     * run.
     */
    val payHistoryData = MutableLiveData<WrapResult<PayHisListBean>>()
    val bonusTaskData = MutableLiveData<WrapResult<BonusTaskListBean>>()

    /**
     * One page of the recharge history; pageInfo is the cursor the last page returned, "" for the
     * first.
     */
    fun getPayHistory(pageInfo: String) {
        // `payHistoryData` holds one value at a time, so each page posted here takes the place of
        // the last one; joining pages is left to the observer.
        request(payHistoryData) {
            RequestManager.getInstance().apiService.getPayHistory(pageInfo).dataConvert()
        }
    }

    /**
     * Takes no arguments and fills `bonusTaskData`.
     */
    fun getBonusTasks() {
        request(bonusTaskData) {
            RequestManager.getInstance().apiService.getBonusTasks().dataConvert()
        }
    }
}
