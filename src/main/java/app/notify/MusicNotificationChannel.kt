package app.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import com.valtemex.melody.R

import androidx.annotation.RequiresApi

/**
 * Channels only exist from API 26, so callers must check the platform level before using this
 * object.
 */
@RequiresApi(26)
object MusicNotificationChannel {

    const val MUSIC_CHANNEL = "music_channel"

    fun getOrCreateMusicChannel(service: Context): NotificationChannel? {
        val notificationManager =
            service.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (notificationManager != null) {
            if (notificationManager.getNotificationChannel(MUSIC_CHANNEL) != null) {
                val channel = notificationManager.getNotificationChannel(MUSIC_CHANNEL)
                // an existing channel is reused only while it is silent
                if (channel.sound == null) {
                    return notificationManager.getNotificationChannel(MUSIC_CHANNEL)
                }
            }
            // Reached when no channel exists or the existing one has a sound; recreating with the
            // same id does not change the sound of an existing channel.
            val notificationChannel = NotificationChannel(
                MUSIC_CHANNEL, service.getString(R.string.music_notification_channel_str),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.enableVibration(false)
            notificationChannel.setShowBadge(true)
            // Music playback must not ring, so the channel sound is cleared here.
            notificationChannel.setSound(null, null)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(notificationChannel)
            return notificationManager.getNotificationChannel(MUSIC_CHANNEL)
        }
        // Null means the system service was not a NotificationManager.
        return null
    }

}
