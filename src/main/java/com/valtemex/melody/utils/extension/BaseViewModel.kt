/*
 * Runs a suspend request in a view model's coroutine scope and publishes its WrapResult to
 * LiveData. Any thrown error is turned into a RequestException result. The paged variant also
 * keeps the page counter in GiftWallRankPageParams. A pull resets the counter to 1 before the
 * request, and each successful result advances it by one, so repeated calls fetch consecutive
 * pages.
 */
package com.valtemex.melody.utils.extension

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gift.GiftWallRankPageParams
import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.RequestException
import com.valtemex.melody.api.restapi.WrapResult
import kotlinx.coroutines.launch
import java.lang.reflect.UndeclaredThrowableException

/**
 * Runs [runnable] in the view model scope and posts its result to [data];
 * any failure is delivered as a [RequestException] result.
 */
fun <T> BaseViewModel.request(data: MutableLiveData<WrapResult<T>>,
                              runnable: suspend () -> WrapResult<T>) {
    viewModelScope.launch {
        try {
            // Success is posted with postValue, while the catch branch sets value directly.
            // Setting value needs the main thread, which viewModelScope uses by default.
            data.postValue(runnable())
        } catch (e: Throwable) {
            e.printStackTrace()
            // A Java dynamic proxy wraps a checked exception that the interface method does not
            // declare in UndeclaredThrowableException. The RequestException inside it is unwrapped
            // so observers get the real error. Any other throwable becomes a default
            // RequestException.
            if (e is UndeclaredThrowableException && e.undeclaredThrowable is RequestException) {
                data.value = WrapResult(e.undeclaredThrowable as RequestException)
            } else {
                data.value = WrapResult(RequestException())
            }
        }
    }
}

fun <T> BaseViewModel.requestPage(data: MutableLiveData<WrapResult<T>>,
                                  pageParams: GiftWallRankPageParams,
                                  runnable: suspend () -> WrapResult<T>) {
    viewModelScope.launch {
        try {
            if (pageParams.isPull) {
                pageParams.page = 1
            }
            val result = runnable()
            result.setIsPull(pageParams.isPull)
            data.value = result
            // The page advances only after a success, so a failed load retries the same page. For
            // example, a pull requests page 1 and, on success, leaves page at 2 for the next load.
            if (data.value?.isSuccess() == true) {
                pageParams.page = pageParams.page + 1
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            if (e is UndeclaredThrowableException && e.undeclaredThrowable is RequestException) {
                data.value = WrapResult(e.undeclaredThrowable as RequestException)
            } else {
                data.value = WrapResult(RequestException())
            }
        }
    }
}

/**
 * Same as [BaseViewModel.request], for callers that pass the view model as the first argument.
 */
@JvmName("requestIn")
fun <T> request(viewModel: BaseViewModel, data: MutableLiveData<WrapResult<T>>,
                runnable: suspend () -> WrapResult<T>) {
    viewModel.request(data, runnable)
}

/**
 * Same as [BaseViewModel.requestPage], for callers that pass the view model as the first argument.
 */
@JvmName("requestPageIn")
fun <T> requestPage(viewModel: BaseViewModel, data: MutableLiveData<WrapResult<T>>,
                    pageParams: GiftWallRankPageParams,
                    runnable: suspend () -> WrapResult<T>) {
    viewModel.requestPage(data, pageParams, runnable)
}
