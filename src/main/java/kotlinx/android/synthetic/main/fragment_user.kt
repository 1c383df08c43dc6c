/*
 * Gives a Fragment typed access to the views of the user page through the shared find helper,
 * passing this fragment and an R.id. Nothing is cached, so every read runs the lookup again; code
 * that touches a view often can keep the result while the fragment's view lives.
 */
package kotlinx.android.synthetic.main.fragment_user

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.valtemex.melody.R
import kotlinx.android.synthetic.SyntheticViews.find
import net.lucode.hackware.magicindicator.MagicIndicator

// Views of R.layout.fragment_user, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.iv_parallex get() = find<ImageView>(this, R.id.iv_parallex)
val Fragment.tv_name get() = find<TextView>(this, R.id.tv_name)
val Fragment.tv_id get() = find<TextView>(this, R.id.tv_id)
val Fragment.tv_desc get() = find<TextView>(this, R.id.tv_desc)
val Fragment.tv_follow get() = find<TextView>(this, R.id.tv_follow)
val Fragment.tv_edits get() = find<TextView>(this, R.id.tv_edits)
val Fragment.tv_publish get() = find<TextView>(this, R.id.tv_publish)
val Fragment.tv_test_color get() = find<TextView>(this, R.id.tv_test_color)
/**
 * mi_indicator and mi_indicator_title are two separate indicators with distinct ids, so reading
 * one never yields the other.
 */
val Fragment.mi_indicator get() = find<MagicIndicator>(this, R.id.mi_indicator)
val Fragment.vp_user get() = find<ViewPager>(this, R.id.vp_user)
/**
 * Here title_bar is typed as a MotionLayout, not the TitleBar type the same name has in
 * fragment_manual_login. A file that imports both packages must alias one of them.
 */
val Fragment.title_bar get() = find<MotionLayout>(this, R.id.title_bar)
val Fragment.iv_page_back get() = find<ImageView>(this, R.id.iv_page_back)
val Fragment.iv_avatar get() = find<ImageView>(this, R.id.iv_avatar)
val Fragment.mi_indicator_title get() = find<MagicIndicator>(this, R.id.mi_indicator_title)
val Fragment.iv_invite_code get() = find<ImageView>(this, R.id.iv_invite_code)
val Fragment.iv_settings get() = find<ImageView>(this, R.id.iv_settings)
/**
 * The ids from iv_page_back to iv_more also have View accessors in the layout_user_title package,
 * which search from a given View rather than from the fragment.
 */
val Fragment.iv_more get() = find<ImageView>(this, R.id.iv_more)
