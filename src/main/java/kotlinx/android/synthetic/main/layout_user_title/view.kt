package kotlinx.android.synthetic.main.layout_user_title.view

import android.view.View
import android.widget.ImageView
import com.valtemex.melody.R
import net.lucode.hackware.magicindicator.MagicIndicator

// Views of R.layout.layout_user_title, looked up on a View that holds the inflated layout.
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val View.iv_page_back get() = findViewById<ImageView>(R.id.iv_page_back)
val View.iv_avatar get() = findViewById<ImageView>(R.id.iv_avatar)
val View.mi_indicator_title get() = findViewById<MagicIndicator>(R.id.mi_indicator_title)
val View.iv_invite_code get() = findViewById<ImageView>(R.id.iv_invite_code)
val View.iv_settings get() = findViewById<ImageView>(R.id.iv_settings)
val View.iv_more get() = findViewById<ImageView>(R.id.iv_more)
