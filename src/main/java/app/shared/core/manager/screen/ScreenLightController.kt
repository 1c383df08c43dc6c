package app.shared.core.manager.screen

import android.content.Context
import android.os.PowerManager
import com.valtemex.melody.MainApplication

/**
 * Keeps the screen on app-wide while something needs it (a live room playing in the mini bar ...),
 * with a screen wake lock, whichever page is showing.
 */
class ScreenLightController private constructor() {

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * keep true holds the screen on, false lets it go dark again.
     */
    @Synchronized
    fun setKeepScreen(keep: Boolean) {
        if (keep) {
            if (wakeLock?.isHeld == true) return
            val powerManager =
                MainApplication.getInstance().getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
            @Suppress("DEPRECATION")
            wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
                "melody:screen_light"
            ).apply {
                setReferenceCounted(false)
                acquire()
            }
        } else {
            wakeLock?.let {
                if (it.isHeld) it.release()
            }
            wakeLock = null
        }
    }

    companion object {
        val manager: ScreenLightController by lazy { ScreenLightController() }
    }
}
