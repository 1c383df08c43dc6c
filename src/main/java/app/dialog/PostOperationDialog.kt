/*
 * Shows a bottom sheet with copy and delete actions for a post. Tapping either row dismisses the
 * sheet, then runs the callback the caller assigned. The caller sets canCopy, canDelete and the
 * two callbacks before showing. initData hides the rows that are not allowed, and showNow sets the
 * delete row's visibility again from canDelete.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.list.BottomDialogFragment
import com.valtemex.melody.R
import kotlinx.android.synthetic.main.dialog_choose_post_operation.*

/**
 * 帖子点击浮层
 * */
class PostOperationDialog : BottomDialogFragment() {
    var canCopy: Boolean = true
    var canDelete: Boolean = false

    var onCopyClick: () -> Unit = {}
    var onDeleteClick: () -> Unit = {}

    override fun initData(savedInstanceState: Bundle?) {

        val tvCopy = tv_copy_topic
        tvCopy.setOnClickListener {
            // Dismissing with state loss allowed avoids an exception if the tap arrives after the
            // host has saved its state.
            dismissAllowingStateLoss()
            onCopyClick()
        }
        val tvDelete = tv_delete_topic
        tvDelete.setOnClickListener {
            dismissAllowingStateLoss()
            onDeleteClick()
        }
        if (!canCopy) {
            tvCopy.visibility = View.GONE
        }
        if (!canDelete) {
            tvDelete.visibility = View.GONE
        }
    }

    // Re-applies canDelete on each synchronous show, so a value changed between shows is
    // reflected.
    override fun showNow(manager: FragmentManager, tag: String?) {
        super.showNow(manager, tag)
        if (!canDelete) {
            val tvDelete = tv_delete_topic
            tvDelete.visibility = View.GONE
        } else {
            val tvDelete = tv_delete_topic
            tvDelete.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_choose_post_operation

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
}
