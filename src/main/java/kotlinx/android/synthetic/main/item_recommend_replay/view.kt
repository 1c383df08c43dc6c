package kotlinx.android.synthetic.main.item_recommend_replay.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.melody.R

// Views of R.layout.item_recommend_replay, looked up on a View that holds the inflated layout.
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val View.iv_bg get() = findViewById<ImageView>(R.id.iv_bg)
val View.iv_play_state get() = findViewById<ImageView>(R.id.iv_play_state)
val View.tv_replay_name get() = findViewById<TextView>(R.id.tv_replay_name)
val View.tv_host get() = findViewById<TextView>(R.id.tv_host)
