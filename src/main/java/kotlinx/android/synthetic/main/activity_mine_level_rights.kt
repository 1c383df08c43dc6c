package kotlinx.android.synthetic.main.activity_mine_level_rights

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import com.valtemex.melody.R

// Views of R.layout.activity_mine_level_rights, looked up on an Activity.
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Activity.iv_back get() = findViewById<ImageView>(R.id.iv_back)
val Activity.fl_frame_layout get() = findViewById<FrameLayout>(R.id.fl_frame_layout)
