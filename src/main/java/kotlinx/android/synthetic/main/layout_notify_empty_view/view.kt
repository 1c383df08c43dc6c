package kotlinx.android.synthetic.main.layout_notify_empty_view.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valtemex.melody.R

// Views of R.layout.layout_notify_empty_view, looked up on a View that holds the inflated layout.
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val View.fl_content get() = findViewById<FrameLayout>(R.id.fl_content)
val View.tv_notify get() = findViewById<TextView>(R.id.tv_notify)
val View.v_click get() = findViewById<View>(R.id.v_click)
