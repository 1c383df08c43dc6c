package com.valtemex.melody.viewmodel.web

import androidx.lifecycle.MutableLiveData
import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

/**
 * Requests of the H5 pages.
 */
class WebViewModel : BaseViewModel() {

    val cancelDrawingData = MutableLiveData<WrapResult<Any>>()

    /**
     * Cancels the AI drawing the page started and has not finished, e.g. because the page closes.
     */
    fun cancelDrawing(drawingId: String) {
        request(cancelDrawingData) {
            RequestManager.getInstance().apiService.cancelDrawing(drawingId).dataConvert()
        }
    }
}
