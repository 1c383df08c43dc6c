package app.core.base.config.env

import android.content.pm.ApplicationInfo
import com.valtemex.melody.MainApplication

/**
 * The build the app runs as: debug when the installed package is debuggable.
 */
object BuildEnv {
    @JvmStatic
    fun isDebug(): Boolean =
        MainApplication.getInstance().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
