/*
 * Full-screen popup offering create actions beneath an anchor view. The constructor only sizes the
 * window and makes taps on the backdrop dismiss it. show() then pads the content under the anchor,
 * wires the s-zone, moment and w-zone entries, and displays the popup. Each entry handler routes
 * or opens a dialog, records a CLICK_CREATE tracking event with its own label, and dismisses.
 * Dialogs use the context's fragment manager, so the context is expected to be a BaseActivity.
 */
package home.popup

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.api.ActivityConstants
import app.dialog.TextDialog
import app.dialog.VerifyCodeDialog
import app.hint.RoomHintDialog
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey

class HomeCreatePopup(val context: Context, @get:JvmName("getAnchorView") val anchor: View) : PopupWindow() {

    val view = LayoutInflater.from(context).inflate(R.layout.layout_home_pop, null)

    init {
        contentView = view
        height = DisplayUtil.getScreenHeight(context)
        width = DisplayUtil.getScreenWidth(context)

        contentView.setOnClickListener { dismiss() }
    }

    fun show() {
        val location = IntArray(2)
        // location[1] is the anchor's top in window coordinates. With a top of 100, a height of
        // 48, 10dp as 30px and a 60px status bar, the content starts 100 + 30 + 48 - 60 = 118px
        // down.
        anchor.getLocationInWindow(location)
        // Place the menu content just below the anchor
        view.findViewById<FrameLayout>(R.id.fl_content).setPadding(0, location[1] + DensityUtils.dp(10) + anchor.height - StatusBarCompat.getStatusBarHeight(context), 0, 0)


        // The listeners below are reassigned on every show() call, so repeated shows replace
        // handlers rather than stacking them.
        view.findViewById<LinearLayout>(R.id.ll_create_wzone).visibility = View.VISIBLE
        view.findViewById<FrameLayout>(R.id.fl_content).setOnSingleClickListener {
            dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_create_szone).setOnSingleClickListener {
            // The description flag is written only inside the dialog's callback, so the dialog
            // keeps appearing until that callback runs.
            if (!KVPrefs.getBoolean("KEY_SHOW_CREATE_SZONE_DESC", false)) {
                val createSzoneDesc = context.getString(R.string.create_szone_desc)
                val tryNow = context.getString(R.string.try_now)
                // If the context is not a BaseActivity, the handler returns early and skips both
                // tracking and dismissal.
                TextDialog(createSzoneDesc, tryNow, {
                    openSzoneEditor()
                    KVPrefs.putBoolean("KEY_SHOW_CREATE_SZONE_DESC", true)
                }).showNow((context as? BaseActivity)?.supportFragmentManager
                        ?: return@setOnSingleClickListener, "")
            } else {
                openSzoneEditor()
            }
            trackClickEvent("s-zone")
            dismiss()
        }

        view.findViewById<LinearLayout>(R.id.ll_create_moment).setOnSingleClickListener {
            val bundle = Bundle().also {
                it.putParcelable(ActivityConstants.userInfoKey, AccountManager.currentUserInfo)
            }
            Routers.toEditPublishActivity(context, bundle)
            trackClickEvent("moment")
            dismiss()
        }

        view.findViewById<LinearLayout>(R.id.ll_create_wzone).setOnSingleClickListener {
            // Users without speaking permission pass VerifyCodeDialog first, whose callback opens
            // the same hint dialog. This path casts the context to BaseActivity unconditionally.
            if (AccountManager.currentUserInfo.canSpeak) {
                showSzoneDialog()
            } else {
                VerifyCodeDialog {
                    showSzoneDialog()
                }.showNow((context as BaseActivity).supportFragmentManager, "")
            }
            trackClickEvent("w-zone")
            dismiss()
        }


        showAsDropDown(anchor)
    }

    private fun showSzoneDialog() {
        RoomHintDialog().showNow((context as BaseActivity).supportFragmentManager, "")
    }

    /**
     * Does nothing when the context is not an Activity.
     */
    private fun openSzoneEditor() {
        (context as? Activity)?.let {
            Routers.toEditSzoneActivity(it, null, null, null, null, null, 1)
        }
    }


    private fun trackClickEvent(pos: String) {
        TrackingHelper.event(TrackingEvent.CLICK_CREATE).addParams(TrackingKey.TYPE, pos).track()
    }
}
