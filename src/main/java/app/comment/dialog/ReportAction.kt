/*
 * Callable that opens the report screen through Routers, using the dialog's activity and the
 * fragment's detail id.
 */
package app.comment.dialog

import com.valtemex.melody.utils.router.Routers
import app.dialog.ReportDialog

class ReportAction(private val dialog: ReportDialog,
                   private val fragment: SzoneFragment
) : () -> Unit {
    override fun invoke() {
        // A null detail or id is passed as 0L.
        Routers.toReportActivity(dialog.requireActivity(), 5, fragment.getSzoneDetail()?.id?:0L)
    }

}
