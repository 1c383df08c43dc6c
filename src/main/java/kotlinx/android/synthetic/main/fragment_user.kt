package kotlinx.android.synthetic.main.fragment_user

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.valtemex.melody.R
import net.lucode.hackware.magicindicator.MagicIndicator

// Views of R.layout.fragment_user, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.iv_parallex get() = requireView().findViewById<ImageView>(R.id.iv_parallex)
val Fragment.tv_name get() = requireView().findViewById<TextView>(R.id.tv_name)
val Fragment.tv_id get() = requireView().findViewById<TextView>(R.id.tv_id)
val Fragment.tv_desc get() = requireView().findViewById<TextView>(R.id.tv_desc)
val Fragment.tv_follow get() = requireView().findViewById<TextView>(R.id.tv_follow)
val Fragment.tv_edits get() = requireView().findViewById<TextView>(R.id.tv_edits)
val Fragment.tv_publish get() = requireView().findViewById<TextView>(R.id.tv_publish)
val Fragment.tv_test_color get() = requireView().findViewById<TextView>(R.id.tv_test_color)
val Fragment.mi_indicator get() = requireView().findViewById<MagicIndicator>(R.id.mi_indicator)
val Fragment.vp_user get() = requireView().findViewById<ViewPager>(R.id.vp_user)
val Fragment.title_bar get() = requireView().findViewById<MotionLayout>(R.id.title_bar)
val Fragment.iv_page_back get() = requireView().findViewById<ImageView>(R.id.iv_page_back)
val Fragment.iv_avatar get() = requireView().findViewById<ImageView>(R.id.iv_avatar)
val Fragment.mi_indicator_title get() = requireView().findViewById<MagicIndicator>(R.id.mi_indicator_title)
val Fragment.iv_invite_code get() = requireView().findViewById<ImageView>(R.id.iv_invite_code)
val Fragment.iv_settings get() = requireView().findViewById<ImageView>(R.id.iv_settings)
val Fragment.iv_more get() = requireView().findViewById<ImageView>(R.id.iv_more)
