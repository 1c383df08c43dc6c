/*
 * A ViewModelStore that serves as its own ViewModelStoreOwner by returning itself.
 */
package app.ui.minibar

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

abstract class ViewModelHolder: ViewModelStore() ,ViewModelStoreOwner{
    override val viewModelStore: ViewModelStore
        get() = this
}
