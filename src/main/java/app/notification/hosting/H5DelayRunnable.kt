/*
 * Opens a web URL in the activity currently on top of the stack. If no activity is on top, it only
 * writes a debug log. NotificationLinkOpener.openLinkOrDefault posts it with a delay.
 */
package app.notification.hosting

import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.ActivityStackManager

class H5DelayRunnable(private val url: String) : Runnable {
    override fun run() {
        ActivityStackManager.getTopActivity()?.also { activity ->
            CommonUtil.openUrl(activity, url, "")
        } ?: TrendLog.d("inclick", "there is no top2 activity")
    }
}
