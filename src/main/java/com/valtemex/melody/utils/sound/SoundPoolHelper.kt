package com.valtemex.melody.utils.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

/**
 * Short interface sounds (the pull-to-refresh tick, ...), loaded once into a SoundPool. The
 * sounds are numbered from 1 in the order init loads them, and played by that number.
 */
object SoundPoolHelper {

    private var soundPool: SoundPool? = null

    // Sound numbers whose loading has finished; SoundPool can't play a sound before that
    private val loaded = HashSet<Int>()

    /**
     * Loads the raw sound resources rawResIds, numbered 1, 2, 3 ... in this order. Runs once; a
     * second call keeps the sounds already loaded.
     */
    @Synchronized
    fun init(context: Context, vararg rawResIds: Int) {
        if (soundPool != null) return
        val pool = SoundPool.Builder()
            .setMaxStreams(2)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .build()
        pool.setOnLoadCompleteListener { _, sampleId, status ->
            if (status == 0) {
                synchronized(loaded) { loaded.add(sampleId) }
            }
        }
        rawResIds.forEach { pool.load(context.applicationContext, it, 1) }
        soundPool = pool
    }

    /**
     * Plays sound number soundId once at full volume; a sound not loaded (yet) is skipped.
     */
    fun playOnce(soundId: Int) {
        val pool = soundPool ?: return
        if (synchronized(loaded) { soundId in loaded }) {
            pool.play(soundId, 1f, 1f, 1, 0, 1f)
        }
    }
}
