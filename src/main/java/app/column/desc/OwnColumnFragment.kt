/*
 * Owner's view of a column: after the base header binds, the create button is shown and the
 * subscribe button is hidden. Upload opens a bottom dialog, and create routes to live creation
 * with the current column id and name. The pager holds one topic list under a fixed title.
 */
package app.column.desc

import android.view.View
import app.list.BottomDialogFragment
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import kotlinx.android.synthetic.main.fragment_column.*

class OwnColumnFragment : ColumnFragment() {
    override fun initView() {
        super.initView()
        tv_create.visibility = View.VISIBLE
        tv_subscribe.visibility = View.GONE
        tv_upload.setOnSingleClickListener {
            val dialogFragment: BottomDialogFragment = TopicUploadDialog()
            dialogFragment.showNow(childFragmentManager, "")
        }

        tv_create.setOnSingleClickListener {
            // Id and name are read at click time: -1 and null until a detail has been bound.
            Routers.toCreateLivingActivity(activity as BaseActivity, mColumnId,mColumnName)
        }
    }

    override fun addFragments() {
        mList.add(TopicListFragment())
    }

    // The getter builds a new array on every read.
    override val mTitles: Array<String>
        get() {
            return arrayOf("单集")
        }
}
