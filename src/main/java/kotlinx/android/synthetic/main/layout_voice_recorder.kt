/*
 * Gives a Fragment typed access to the voice recorder layout's views through the shared find
 * helper, looking each one up again on every read. The names are top-level extensions, so one that
 * also exists for Fragment in another package clashes when both packages are imported into the
 * same file.
 */
package kotlinx.android.synthetic.main.layout_voice_recorder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valtemex.melody.R
import com.valtemex.melody.weiget.VuMeterView
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.layout_voice_recorder, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.v_bg get() = find<View>(this, R.id.v_bg)
/**
 * v_bg is typed as a plain View, so only View members are reachable on it without a cast.
 */
val Fragment.fl_item_topic_fake_content get() = find<FrameLayout>(this, R.id.fl_item_topic_fake_content)
val Fragment.iv_post_header get() = find<ImageView>(this, R.id.iv_post_header)
val Fragment.tv_cancel_reply get() = find<TextView>(this, R.id.tv_cancel_reply)
val Fragment.tv_post_content get() = find<TextView>(this, R.id.tv_post_content)
val Fragment.voice_container get() = find<FrameLayout>(this, R.id.voice_container)
val Fragment.ll_voice_content get() = find<LinearLayout>(this, R.id.ll_voice_content)
val Fragment.tv_record_title get() = find<TextView>(this, R.id.tv_record_title)
val Fragment.tv_count_down_last get() = find<TextView>(this, R.id.tv_count_down_last)
/**
 * fragment_user also declares Fragment.tv_desc with the same find call, id and type, so either
 * accessor returns the same view and an alias settles the import clash.
 */
val Fragment.tv_desc get() = find<TextView>(this, R.id.tv_desc)
val Fragment.tv_desc2 get() = find<TextView>(this, R.id.tv_desc2)
val Fragment.iv_9_bg get() = find<ImageView>(this, R.id.iv_9_bg)
val Fragment.vumeter get() = find<VuMeterView>(this, R.id.vumeter)
val Fragment.iv_cancel get() = find<ImageView>(this, R.id.iv_cancel)
/**
 * vrb is typed as a plain FrameLayout, so any members of a more specific class it has in the
 * layout need a cast on the result.
 */
val Fragment.vrb get() = find<FrameLayout>(this, R.id.vrb)
val Fragment.ll_press get() = find<LinearLayout>(this, R.id.ll_press)
val Fragment.tv_press get() = find<TextView>(this, R.id.tv_press)
val Fragment.iv_btn_keyboard_in_voice get() = find<ImageView>(this, R.id.iv_btn_keyboard_in_voice)
