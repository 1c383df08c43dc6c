package com.valtemex.melody.api.restapi

import androidx.lifecycle.MutableLiveData

/**
 * Live data holding the latest result of one request.
 */
class MutableRequestLiveData<T> : MutableLiveData<WrapResult<T>>()
