package com.valtemex.melody.utils.extension

import androidx.fragment.app.Fragment
import com.valtemex.melody.ui.base.BaseActivity

/**
 * The loading dialog of the hosting [BaseActivity].
 */
fun Fragment.showLoading(cancelable: Boolean = true) {
    (activity as? BaseActivity)?.showLoading(cancelable)
}

fun Fragment.hideLoading() {
    (activity as? BaseActivity)?.hideLoading()
}

/**
 * A loading dialog the user cannot dismiss; it stays until [BaseActivity.hideLoading].
 */
fun BaseActivity.showLoadingFix() {
    showLoading(false)
}
