/*
 * Casts each value to WrapResult and calls isSuccess, leaving its return value unused.
 */
package app.user.profile

import androidx.lifecycle.Observer
import com.valtemex.melody.api.restapi.WrapResult

class WrapResultStatusObserver<T> : Observer<T> {
    override fun onChanged(value: T) {
        val r = value as WrapResult<*>
        r.isSuccess()
    }
}
