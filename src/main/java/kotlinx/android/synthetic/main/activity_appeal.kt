package kotlinx.android.synthetic.main.activity_appeal

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.melody.R

// Views of R.layout.activity_appeal, looked up on an Activity.
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Activity.v_bg get() = findViewById<View>(R.id.v_bg)
val Activity.iv_page_back get() = findViewById<ImageView>(R.id.iv_page_back)
val Activity.tv_skip get() = findViewById<TextView>(R.id.tv_skip)
