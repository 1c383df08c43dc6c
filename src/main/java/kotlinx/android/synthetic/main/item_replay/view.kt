/*
 * Gives a View typed access to the views of a replay item. Each property calls findViewById on the
 * receiver, which checks the receiver and then its descendants on every read. Binding a row
 * through these accessors therefore repeats that search each time.
 */
package kotlinx.android.synthetic.main.item_replay.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtemex.melody.R
import com.valtemex.melody.weiget.ShadowFrameLayout

// Views of R.layout.item_replay, looked up on a View that holds the inflated layout.
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val View.sfl_root get() = findViewById<ShadowFrameLayout>(R.id.sfl_root)
/**
 * When called on a view that itself has the id root, findViewById returns that receiver rather
 * than searching below it.
 */
val View.root get() = findViewById<LinearLayout>(R.id.root)
val View.cl_bg_top get() = findViewById<ConstraintLayout>(R.id.cl_bg_top)
val View.iv_user_avatar get() = findViewById<ImageView>(R.id.iv_user_avatar)
val View.tv_user_name get() = findViewById<TextView>(R.id.tv_user_name)
val View.tv_topic get() = findViewById<TextView>(R.id.tv_topic)
val View.tv_like_num get() = findViewById<TextView>(R.id.tv_like_num)
val View.iv_column_avatar get() = findViewById<ImageView>(R.id.iv_column_avatar)
val View.tv_column_title get() = findViewById<TextView>(R.id.tv_column_title)
val View.tv_owner_name get() = findViewById<TextView>(R.id.tv_owner_name)
/**
 * sfl_play_content and sfl_root are both ShadowFrameLayouts told apart only by id, so mixing them
 * up still compiles but touches the wrong view.
 */
val View.sfl_play_content get() = findViewById<ShadowFrameLayout>(R.id.sfl_play_content)
val View.iv_play_state get() = findViewById<ImageView>(R.id.iv_play_state)
val View.tv_listeners_num get() = findViewById<TextView>(R.id.tv_listeners_num)
val View.tv_msg_num get() = findViewById<TextView>(R.id.tv_msg_num)
val View.tv_total_time get() = findViewById<TextView>(R.id.tv_total_time)
