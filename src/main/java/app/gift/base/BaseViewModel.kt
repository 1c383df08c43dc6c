package app.gift.base

import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models; the request helpers are extensions on it
 * (com.valtemex.melody.utils.extension.request / requestPage).
 */
abstract class BaseViewModel : ViewModel()
