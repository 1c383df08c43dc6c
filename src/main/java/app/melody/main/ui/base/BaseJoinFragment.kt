package app.melody.main.ui.base

import androidx.lifecycle.ViewModelProvider
import app.list.BaseFragment2
import app.melody.main.ui.joinunion.JoinUnionViewModel
import com.valtemex.melody.ui.union_join.JoinUnionActivity

/**
 * A page of the join-union screen; the pages share the screen's view model.
 */
abstract class BaseJoinFragment : BaseFragment2() {

    protected val viewModel: JoinUnionViewModel by lazy {
        ViewModelProvider(requireActivity()).get(JoinUnionViewModel::class.java)
    }

    protected fun joinActivity(): JoinUnionActivity? = activity as? JoinUnionActivity
}
