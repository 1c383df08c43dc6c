package kotlinx.android.synthetic.main.fragment_column

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.valtemex.melody.R
import kotlinx.android.synthetic.SyntheticViews.find
import net.lucode.hackware.magicindicator.MagicIndicator

// Views of R.layout.fragment_column, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.fl_column_avatar get() = find<ImageView>(this, R.id.fl_column_avatar)
val Fragment.tv_column_name get() = find<TextView>(this, R.id.tv_column_name)
val Fragment.tv_column_desc get() = find<TextView>(this, R.id.tv_column_desc)
val Fragment.iv_author_avatar get() = find<ImageView>(this, R.id.iv_author_avatar)
val Fragment.tv_author_name get() = find<TextView>(this, R.id.tv_author_name)
val Fragment.tv_subscribe_count get() = find<TextView>(this, R.id.tv_subscribe_count)
val Fragment.tv_subscribe get() = find<TextView>(this, R.id.tv_subscribe)
val Fragment.tv_create get() = find<TextView>(this, R.id.tv_create)
val Fragment.tv_upload get() = find<TextView>(this, R.id.tv_upload)
val Fragment.mi_indicator get() = find<MagicIndicator>(this, R.id.mi_indicator)
val Fragment.vp_column get() = find<ViewPager>(this, R.id.vp_column)
