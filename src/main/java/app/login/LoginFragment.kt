/*
 * Shows the auto-login layout and forwards single clicks on its login view to a caller-assigned
 * onNext callback.
 */
package app.login

import android.os.Bundle
import app.list.BaseFragment2
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_auto_login.*

class LoginFragment : BaseFragment2() {
    var onNext: () -> Unit = {}

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        // The lambda reads onNext at click time, so a handler assigned after creation still runs.
        tv_login
            .setOnSingleClickListener {
                onNext()
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auto_login
    }

    override fun getTitle(): String =
        TODO("Not yet implemented")

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
