package kotlinx.android.synthetic.main.item_notify_hosting.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.weiget.aniview.SpeakWaveView

// Views of R.layout.item_notify_hosting, looked up on a View that holds the inflated layout.
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val View.lav get() = findViewById<SpeakWaveView>(R.id.lav)
val View.iv_avatar get() = findViewById<ImageView>(R.id.iv_avatar)
val View.tv_nickname get() = findViewById<TextView>(R.id.tv_nickname)
val View.tv_living_type get() = findViewById<TextView>(R.id.tv_living_type)
