/*
 * Books and unbooks a room through the shared API service, and reports each outcome either to a
 * LiveData the screen observes or to a callback the caller passes in. Every request runs in
 * viewModelScope, so it is cancelled along with the view model. On success, each path also posts
 * to the "booking_broadcast" bus channel: true after a booking and false after an unbooking, so
 * other listeners learn of the change. Thrown errors are caught and turned into a WrapResult that
 * holds a RequestException.
 */
package app.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.RequestException
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.RoomBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RoomViewModel : BaseViewModel() {

    /**
     * Receives the result of each booking request, including the failure result from both booking
     * variants.
     */
    val bookingObsesrver = MutableLiveData<WrapResult<Any>>()


    /**
     * Does the same for unbooking requests.
     */
    val unbookingObsesrver = MutableLiveData<WrapResult<Any>>()


    fun requestBooking(roomId: Long) {
        viewModelScope.launch {
            try {
                val body = RoomBody(id = roomId)
                val result = RequestManager.getInstance().apiService.bookingRoom(body)
                        .dataConvert()
                // Setting value directly works because viewModelScope runs on the main thread.
                bookingObsesrver.value = result

                if (result.isSuccess()) {//发消息
                    LiveEventBus.get()
                            .with("booking_broadcast")
                            .postValue(true)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                // Any exception, including one from dataConvert, becomes a generic
                // RequestException result, so observers see a failure instead of nothing.
                bookingObsesrver.value = WrapResult(RequestException())
            }
        }
    }

    /**
     * Hands the converted result to callback. A thrown exception does not reach the callback; it
     * is reported through bookingObsesrver instead.
     */
    fun requestBooking(roomId: Long,callback:((result: WrapResult<Any>)->Unit)){
        viewModelScope.launch {
            try {
                val body = RoomBody(id = roomId)
                val result = RequestManager.getInstance().apiService.bookingRoom(body)
                    .dataConvert()
                // The callback is delivered on the main thread
                GlobalScope.launch(Dispatchers.Main) {
                    callback(result)
                }
                // The callback runs in its own queued coroutine, so this broadcast is posted
                // without waiting for it to finish.
                if (result.isSuccess()) {//发消息
                    LiveEventBus.get()
                        .with("booking_broadcast")
                        .postValue(true)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                bookingObsesrver.value = WrapResult(RequestException())
            }
        }
    }


    fun requestUnBooking(roomId: Long) {
        viewModelScope.launch {
            try {
                val body = RoomBody(id = roomId)
                val result = RequestManager.getInstance().apiService.unbookingRoom(body)
                        .dataConvert()
                unbookingObsesrver.value = result
                if (result.isSuccess()) {//发消息
                    LiveEventBus.get()
                            .with("booking_broadcast")
                            .postValue(false)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                unbookingObsesrver.value = WrapResult(RequestException())
            }
        }
    }

    /**
     * As with the booking variant, exceptions skip the callback and go to unbookingObsesrver.
     */
    fun requestUnBooking(roomId: Long,callback: (result: WrapResult<Any>) -> Unit) {
        viewModelScope.launch {
            try {
                val body = RoomBody(id = roomId)
                val result = RequestManager.getInstance().apiService.unbookingRoom(body)
                    .dataConvert()
                // The callback is delivered on the main thread
                GlobalScope.launch(Dispatchers.Main) {
                    callback(result)
                }
                if (result.isSuccess()) {//发消息
                    LiveEventBus.get()
                        .with("booking_broadcast")
                        .postValue(false)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                unbookingObsesrver.value = WrapResult(RequestException())
            }
        }
    }


}
