package com.valtemex.melody.api.restapi

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * Live data holding the latest result of one request.
 */
class MutableRequestLiveData<T> : MutableLiveData<WrapResult<T>>() {

    /**
     * Observes the results while [owner] is active; [block] runs once for each result and picks
     * its branch with onSuccess and onError.
     */
    fun observeState(owner: LifecycleOwner, block: RequestState<T>.() -> Unit) {
        observe(owner) { RequestState(it).block() }
    }
}

/**
 * One result of a [MutableRequestLiveData], as observeState hands it to its block.
 */
class RequestState<T>(private val result: WrapResult<T>) {

    /**
     * Runs [action] with the result when the request succeeded.
     */
    fun onSuccess(action: (T) -> Unit) {
        if (result.isSuccess) {
            action(result.result)
        }
    }

    /**
     * Runs [action] with the error when the request failed.
     */
    fun onError(action: (RequestException?) -> Unit) {
        if (!result.isSuccess) {
            action(result.exception)
        }
    }
}
