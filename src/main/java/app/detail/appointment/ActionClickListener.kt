/*
 * Picks a dialog on click from fragment.isBooked(): a booked room gets a CloseLivingDialog whose
 * report click calls bookAfterLogin, and otherwise a ReportDialog whose report click runs
 * ReportSuccessCallback.
 */
package app.detail.appointment

import android.view.View
import app.dialog.CloseLivingDialog
import app.dialog.ReportDialog

class ActionClickListener(
  val fragment: AppointmentDialogFragment
) : Function1<View, Unit> {

  override fun invoke(it: View) {
    if (fragment.isBooked()) {
      val closeLivingDialog = CloseLivingDialog()
      closeLivingDialog.onReportClick = LoginPromptCallback(this)
      closeLivingDialog.showNow(fragment.childFragmentManager, "")
    } else {
      val reportDialog = ReportDialog()
      reportDialog.onReportClick = ReportSuccessCallback(reportDialog, this)
      reportDialog.showNow(fragment.childFragmentManager, "")
    }
  }

}
