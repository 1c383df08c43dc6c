package app.profile.bgpic.dialog

import androidx.lifecycle.Observer
import com.valtemex.melody.api.restapi.WrapResult

abstract class BaseUserFragment {


    // Only casts the emitted value; the result is otherwise ignored.
    class ResultSink<T> : Observer<T> {
        override fun onChanged(t: T) {
            // The cast throws if the emitted value is not a WrapResult, and a null emission also
            // fails because the target type is non-nullable.
            val wrapResult = t as WrapResult<*>
        }
    }


    // Queries the success flag without acting on it.
    class SuccessProbe<T> : Observer<T> {
        override fun onChanged(t: T) {
            (t as WrapResult<*>).isSuccess()
        }
    }


    /**
     * Behaves like SuccessProbe: any non-WrapResult or null value throws inside onChanged before
     * isSuccess is reached.
     */
    class SuccessProbeAlt<T> : Observer<T> {
        override fun onChanged(t: T) {
            val wrapResult = t as WrapResult<*>
            wrapResult.isSuccess()
        }
    }


    class SuccessProbeAltTwo<T> : Observer<T> {
        override fun onChanged(t: T) {
            val wrapResult = t as WrapResult<*>
            wrapResult.isSuccess()
        }
    }
}
