package kotlinx.android.synthetic.main.layout_dynamic_multi_pic_vie.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.valtemex.melody.R

// Views of R.layout.layout_dynamic_multi_pic_vie, looked up on a View that holds the inflated layout.
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val View.iv_1 get() = findViewById<ImageView>(R.id.iv_1)
val View.ll_2 get() = findViewById<LinearLayout>(R.id.ll_2)
val View.ll_2_top get() = findViewById<LinearLayout>(R.id.ll_2_top)
val View.iv_2_1 get() = findViewById<ImageView>(R.id.iv_2_1)
val View.iv_2_2 get() = findViewById<ImageView>(R.id.iv_2_2)
val View.ll_2_bottom get() = findViewById<LinearLayout>(R.id.ll_2_bottom)
val View.iv_2_3 get() = findViewById<ImageView>(R.id.iv_2_3)
val View.iv_2_4 get() = findViewById<ImageView>(R.id.iv_2_4)
val View.ll_3 get() = findViewById<LinearLayout>(R.id.ll_3)
val View.iv_3_1 get() = findViewById<ImageView>(R.id.iv_3_1)
val View.iv_3_2 get() = findViewById<ImageView>(R.id.iv_3_2)
val View.iv_3_3 get() = findViewById<ImageView>(R.id.iv_3_3)
