/*
 * Returns a Lazy over the initializer; if building it throws, prints the trace and falls back to
 * T's no-arg constructor.
 */
package com.valtemex.melody.utils.kotlin

import app.gift.base.BaseViewModel

inline fun <reified T : BaseViewModel> safeLazy(noinline initializer: () -> T) =
    runCatching {
        lazy(
            initializer
        )
    }.onFailure {
        it.printStackTrace()
    }.getOrElse {
        lazy {
            T::class.java.newInstance()
        }
    }
