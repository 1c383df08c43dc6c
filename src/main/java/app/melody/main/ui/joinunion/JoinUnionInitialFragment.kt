package app.melody.main.ui.joinunion

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.melody.main.ui.base.BaseJoinFragment
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.AssociationInfo
import com.valtemex.melody.utils.extension.loadImage

/**
 * The user's union: its icon, name and leader, and where the user stands in it (member, applying,
 * or on their own again after an application was turned down).
 */
class JoinUnionInitialFragment : BaseJoinFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_join_union_initial

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        viewModel.getAssociationLiveData().value?.result?.let { show(it) }
    }

    private fun show(info: AssociationInfo) {
        val root = requireView()
        val union = info.association
        root.findViewById<ImageView>(R.id.iv_icon).loadImage(union?.icon)
        root.findViewById<TextView>(R.id.tv_name).text = union?.name
        root.findViewById<TextView>(R.id.tv_leader).text =
            getString(R.string.union_leader, union?.leader?.nickname ?: "")
        root.findViewById<TextView>(R.id.tv_status).setText(
            when (info.memberStatus) {
                2 -> R.string.union_member
                1 -> R.string.union_applying
                else -> R.string.union_independent
            }
        )
    }

    override fun getPageName(): String = "JoinUnionInitialFragment"
}
