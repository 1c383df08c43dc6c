package app.notification.hosting

import android.net.Uri
import app.scheme.AppRouter
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.ActivityStackManager

/**
 * Parses a scheme string into a Uri and hands it, with its source, to AppRouter in the top
 * activity. The cast requires that activity to be a BaseActivity. openAvatarLink posts this
 * runnable.
 */
class SchemeOpenRunnable(private val scheme: String, private val source: String) : Runnable {
    override fun run() {
        ActivityStackManager.getTopActivity()?.also { activity ->
            AppRouter.openScheme(activity as BaseActivity, Uri.parse(scheme), source)
        } ?: TrendLog.d("inclick", "there is no top activity")
    }
}
