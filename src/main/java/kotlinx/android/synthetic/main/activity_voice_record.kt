/*
 * Gives an Activity typed access to the views of the voice record screen. Each property calls
 * findViewById again on every read, with no caching, and yields null when the Activity's current
 * content holds no view with that id.
 */
package kotlinx.android.synthetic.main.activity_voice_record

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.weiget.RipperWaveView
import com.valtemex.melody.weiget.TitleBar

// Views of R.layout.activity_voice_record, looked up on an Activity.
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Activity.title_bar get() = findViewById<TitleBar>(R.id.title_bar)
val Activity.tv_title get() = findViewById<TextView>(R.id.tv_title)
val Activity.tv_desc get() = findViewById<TextView>(R.id.tv_desc)
val Activity.fl_golden_content get() = findViewById<FrameLayout>(R.id.fl_golden_content)
val Activity.tv_golden_word get() = findViewById<TextView>(R.id.tv_golden_word)
val Activity.iv_golden_refresh get() = findViewById<ImageView>(R.id.iv_golden_refresh)
/**
 * The type argument is only a cast. If the layout puts a view of another class under this id,
 * reading the property throws ClassCastException instead of returning null.
 */
val Activity.ripper_wave_view get() = findViewById<RipperWaveView>(R.id.ripper_wave_view)
val Activity.tv_record_desc get() = findViewById<TextView>(R.id.tv_record_desc)
val Activity.v_cover get() = findViewById<View>(R.id.v_cover)
