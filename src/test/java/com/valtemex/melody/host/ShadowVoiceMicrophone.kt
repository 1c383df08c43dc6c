package com.valtemex.melody.host

import android.media.MediaRecorder
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder

/**
 * A microphone for the tests (the machine has none): someone speaks loud enough for the app's level
 * check, and the recording lands in the recorder's output file.
 */
@Implements(MediaRecorder::class)
class ShadowVoiceMicrophone : ShadowMediaRecorder() {

    @Implementation
    protected fun getMaxAmplitude(): Int = 12000

    @Implementation
    override fun start() {
        super.start()
        File(outputPath).writeBytes(VOICE)
    }

    companion object {
        /** An AMR-WB header and a few silent frames. */
        val VOICE = "#!AMR-WB\n".toByteArray() + ByteArray(320)
    }
}
