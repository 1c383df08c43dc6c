/*
 * Opens a web URL through CommonUtil in the current top activity, or just logs when none exists.
 * NotificationLinkOpener.openAvatarLink posts it after a delay.
 */
package app.notification.hosting

import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.ActivityStackManager

class H5OpenRunnable(private val url: String) : Runnable {
    override fun run() {
        ActivityStackManager.getTopActivity()?.also { activity ->
            CommonUtil.openUrl(activity, url, "")
        } ?: TrendLog.d("inclick", "there is no top2 activity")
    }
}
