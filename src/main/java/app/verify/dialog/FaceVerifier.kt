/*
 * Starts face verification through the ZIMFacade SDK and shows VerifyPrepareDialog prompts that
 * send the user on to a verification or protocol-confirmation screen. startFaceVerify turns the
 * SDK callback into success or error hooks and then calls onFinish. Each dialog helper builds a
 * new dialog, sets its text and confirm handler, and shows it at once with showNow. Confirming
 * starts an activity from the dialog and then dismisses it, allowing state loss. Nothing is kept
 * between calls, so the helpers can be called in any order.
 */
package app.verify.dialog

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.api.ActivityConstants
import com.aliyun.aliyunface.api.ZIMCallback
import com.aliyun.aliyunface.api.ZIMFacade
import com.aliyun.aliyunface.api.ZIMFacadeBuilder
import com.aliyun.aliyunface.api.ZIMResponse
import com.valtemex.melody.payment.verify.VerifyStateActivity
import com.valtemex.melody.payment.verify.WebConfirmActivity

object FaceVerifier {

    /**
     * Success needs a non-null response whose code equals 1000. Any other code, or a null
     * response, goes to onError. onFinish runs after either branch and gets the raw response.
     */
    fun startFaceVerify(
        context: Context,
        certId: String,
        onSuccess: () -> Unit = {},
        onError: () -> Unit = {},
        onFinish: (ZIMResponse) -> Unit = {}
    ) {
        // A new facade is built on every call, and the call returns right away while the result
        // comes later through the callback.
        ZIMFacadeBuilder.create(context)
            .verify(certId, true, ZIMCallback { response ->
                if (null != response && 1000 == response.code) {
                    onSuccess()
                } else {
                    onError()
                }
                onFinish(response)
                // The callback hands true back to the SDK for every response.
                true
            })
    }

    /**
     * Verification wins over the protocol: with both flags true, the verify dialog is shown and
     * confirming opens WebConfirmActivity with need-verify true and protocolVersion attached. With
     * both flags false, nothing is shown. protocolTitle and protocolString are used only when
     * verification is not needed.
     */
    fun beginPermissionCheckBeforeBroadcast(
        fragment: Fragment,
        needToShowProtocol: Boolean,
        needToShowVerify: Boolean,
        textContext: String,
        protocolTitle: String,
        protocolString: String,
        protocolVersion: String
    ) {
        if (needToShowVerify) {
            val verifyPrepareDialog = VerifyPrepareDialog()
            // An empty textContext leaves the dialog's default content in place.
            if (textContext.isNotEmpty()) verifyPrepareDialog.verifyContent = textContext
            verifyPrepareDialog.onConfirmClick = {
                if (needToShowProtocol) {
                    val intent = Intent(fragment.requireContext(), WebConfirmActivity::class.java)
                    intent.putExtra(ActivityConstants.EXTRA_PROTOCOL_CONFIRM, true)
                    // Inside this branch needToShowVerify is always true.
                    intent.putExtra(ActivityConstants.EXTRA_NEED_TO_SHOW_VERIFY, needToShowVerify)
                    intent.putExtra(ActivityConstants.EXTRA_PROTOCOL_VERSION, protocolVersion)
                    verifyPrepareDialog.startActivity(intent)
                    // The activity is started before dismissal, while the dialog fragment is still
                    // attached, since starting it from a detached fragment fails.
                    verifyPrepareDialog.dismissAllowingStateLoss()
                } else {
                    val intent = Intent(fragment.requireContext(), VerifyStateActivity::class.java)
                    verifyPrepareDialog.startActivity(intent)
                    verifyPrepareDialog.dismissAllowingStateLoss()
                }
            }
            verifyPrepareDialog.onCancelClick = { }
            verifyPrepareDialog.isCancelable = true
            // showNow commits at once, and childFragmentManager ties the dialog's lifetime to the
            // fragment.
            verifyPrepareDialog.showNow(fragment.childFragmentManager, "")
        } else if (needToShowProtocol) {
            val protocolPrepareDialog = VerifyPrepareDialog()
            protocolPrepareDialog.verifyTitle = protocolTitle
            protocolPrepareDialog.verifyContent = protocolString
            // The protocol-only path sends no protocol version and fixes need-verify to false.
            protocolPrepareDialog.onConfirmClick = {
                val intent = Intent(fragment.requireContext(), WebConfirmActivity::class.java)
                intent.putExtra(ActivityConstants.EXTRA_PROTOCOL_CONFIRM, true)
                intent.putExtra(ActivityConstants.EXTRA_NEED_TO_SHOW_VERIFY, false)
                protocolPrepareDialog.startActivity(intent)
                protocolPrepareDialog.dismissAllowingStateLoss()
            }
            protocolPrepareDialog.onCancelClick = { }
            protocolPrepareDialog.isCancelable = true
            protocolPrepareDialog.showNow(fragment.childFragmentManager, "")
        }
    }

    /**
     * Shows the verify prompt dialog; confirming opens VerifyStateActivity.
     */
    fun beginVerifyWithDialog(
        fragment: Fragment,
        textContext: String
    ) {
        val verifyPrepareDialog = VerifyPrepareDialog()
        if (textContext.isNotEmpty()) verifyPrepareDialog.verifyContent = textContext
        verifyPrepareDialog.onConfirmClick = {
            val intent = Intent(fragment.requireContext(), VerifyStateActivity::class.java)
            verifyPrepareDialog.startActivity(intent)
            verifyPrepareDialog.dismissAllowingStateLoss()
        }
        verifyPrepareDialog.onCancelClick = { }
        verifyPrepareDialog.isCancelable = true
        verifyPrepareDialog.showNow(fragment.childFragmentManager, "")
    }

    /**
     * Same flow as beginVerifyWithDialog, but the activity is the Intent context and its
     * supportFragmentManager hosts the dialog.
     */
    fun beginVerifyWithDialogForActivity(
        activity: AppCompatActivity,
        textContext: String
    ) {
        val verifyPrepareDialog = VerifyPrepareDialog()
        if (textContext.isNotEmpty()) verifyPrepareDialog.verifyContent = textContext
        verifyPrepareDialog.onConfirmClick = {
            val intent = Intent(activity, VerifyStateActivity::class.java)
            verifyPrepareDialog.startActivity(intent)
            verifyPrepareDialog.dismissAllowingStateLoss()
        }
        verifyPrepareDialog.onCancelClick = { }
        verifyPrepareDialog.isCancelable = true
        verifyPrepareDialog.showNow(activity.supportFragmentManager, "")
    }
    /**
     * Passes the SDK's meta-info string through unchanged.
     */
    fun getMetaInfo(context: Context): String = ZIMFacade.getMetaInfos(context)
}
