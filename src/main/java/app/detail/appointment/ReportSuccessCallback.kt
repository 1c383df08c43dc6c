/*
 * On report click, passes the room id (0 when the bean is null) to the comment view model, then
 * shows the report_success toast.
 */
package app.detail.appointment

import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.showToast
import app.dialog.ReportDialog

class ReportSuccessCallback(
    val dialog: ReportDialog,
    val listener: ActionClickListener
) : Function0<Unit> {

    override fun invoke() {
        listener.fragment.getCommentViewModel().updateRoomId(listener.fragment.getRoomBean()?.id ?: 0L)
        dialog.showToast(dialog.getString(R.string.report_success))
    }

}
