/*
 * Three requests about a union's agreement: the user's sign status, the agreement text, and
 * signing online. Each request writes its WrapResult into its own LiveData through request.
 */
package com.valtemex.melody.ui.wrok_union

import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.ContentBean
import com.valtemex.melody.api.restapi.model.SignStatusInfo
import com.valtemex.melody.api.restapi.model.SignStatusResultInfo
import com.valtemex.melody.api.restapi.requestbody.AssociationIdBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

/**
 * 公会签约
 *
 * Where the signed-in user stands with a union's agreement (signStatus 1 signed offline, 2 signed
 * online, else not signed), the agreement's text, and signing it online.
 */
class UnionAgreementViewModel : BaseViewModel() {

    /**
     * Kept private and reached only through getSignStatusResult, while the other two are public
     * properties.
     */
    private val signStatusLiveData = MutableRequestLiveData<SignStatusInfo>()
    val agreementLiveData = MutableRequestLiveData<ContentBean>()
    val signLiveData = MutableRequestLiveData<SignStatusResultInfo>()

    /**
     * Returns the MutableRequestLiveData itself, not a read-only view of it.
     */
    fun getSignStatusResult() = signStatusLiveData

    fun fetchSignStatus(unionId: Long) = request(signStatusLiveData) {
        RequestManager.getInstance().apiService.getUnionSignStatus(unionId).dataConvert()
    }

    fun loadAgreement(unionId: Long) = request(agreementLiveData) {
        RequestManager.getInstance().apiService.getUnionAgreement(unionId).dataConvert()
    }

    fun sign(unionId: Long) = request(signLiveData) {
        // Signing sends the id wrapped in AssociationIdBody, while the status and agreement calls
        // pass the id directly.
        RequestManager.getInstance().apiService.signUnionAgreement(AssociationIdBody(unionId)).dataConvert()
    }
}
