/*
 * Android service that carries a room's audio. Binding always returns the one binder, made on
 * first bind. The channel hooks keep one notification in step with the room: joining puts the
 * service in the foreground, switching reposts the same notification id with the new room's text,
 * and leaving drops the foreground state and removes the notification. Destroying the service also
 * destroys AudioEngine.
 */
package com.valtemex.melody.engine.service.living

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import app.core.base.player.channel.ChannelInfo
import app.notify.MusicNotificationChannel
import app.notify.service.MusicEngineBinder
import app.player.AudioEngine
import com.valtemex.melody.R

/**
 * 直播间音频服务。Bound, it hands out the [MusicEngineBinder] that drives the engine; while the
 * user is in a channel it runs in the foreground with a notification naming the room.
 */
class EngineService : Service() {

    /**
     * Made on first bind and reused after that, so every client that binds gets the same binder.
     */
    private val mBinder by lazy { MusicEngineBinder(this) }

    override fun onBind(intent: Intent?): IBinder = mBinder

    fun onChannelJoined(info: ChannelInfo) {
        startForeground(NOTIFICATION_ID, buildNotification(info))
    }

    fun onChannelSwitched(info: ChannelInfo) {
        // Switching posts under the same id again and does not call startForeground; the new
        // notification replaces the shown one.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(NOTIFICATION_ID, buildNotification(info))
    }

    fun onChannelLeft() {
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
    }

    override fun onDestroy() {
        super.onDestroy()
        AudioEngine.destroy()
    }

    private fun buildNotification(info: ChannelInfo): Notification {
        // From API 26 a notification needs an existing channel, so the music channel is ensured
        // before the builder uses it.
        if (Build.VERSION.SDK_INT >= 26) {
            MusicNotificationChannel.getOrCreateMusicChannel(this)
        }
        return NotificationCompat.Builder(this, MusicNotificationChannel.MUSIC_CHANNEL)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(if (info.topic.isNullOrEmpty()) getString(R.string.living) else info.topic)
            .setContentText(info.ownerNickname)
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val NOTIFICATION_ID = 1001
    }
}
