package kotlinx.android.synthetic.main.activity_avatar_edit

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R

// Views of R.layout.activity_avatar_edit, looked up on an Activity.
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Activity.iv_back get() = findViewById<ImageView>(R.id.iv_back)
val Activity.iv_avatar_main get() = findViewById<ImageView>(R.id.iv_avatar_main)
val Activity.tv_dont_like get() = findViewById<TextView>(R.id.tv_dont_like)
val Activity.ll_refresh get() = findViewById<LinearLayout>(R.id.ll_refresh)
val Activity.iv_refresh get() = findViewById<ImageView>(R.id.iv_refresh)
val Activity.rv_avatars get() = findViewById<RecyclerView>(R.id.rv_avatars)
val Activity.tv_btn_confirm get() = findViewById<TextView>(R.id.tv_btn_confirm)
