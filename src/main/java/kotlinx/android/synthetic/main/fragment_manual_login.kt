package kotlinx.android.synthetic.main.fragment_manual_login

import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valtemex.melody.R
import com.valtemex.melody.weiget.TitleBar
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.fragment_manual_login, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.title_bar get() = find<TitleBar>(this, R.id.title_bar)
val Fragment.tv_86 get() = find<TextView>(this, R.id.tv_86)
val Fragment.et_phone get() = find<EditText>(this, R.id.et_phone)
val Fragment.iv_delete get() = find<ImageView>(this, R.id.iv_delete)
val Fragment.et_access_token get() = find<EditText>(this, R.id.et_access_token)
val Fragment.tv_get_access_token get() = find<TextView>(this, R.id.tv_get_access_token)
val Fragment.tv_timer get() = find<TextView>(this, R.id.tv_timer)
val Fragment.tv_login get() = find<TextView>(this, R.id.tv_login)
val Fragment.ll_privacy get() = find<LinearLayout>(this, R.id.ll_privacy)
val Fragment.cb_privicy get() = find<CheckBox>(this, R.id.cb_privicy)
val Fragment.tv_privacy get() = find<TextView>(this, R.id.tv_privacy)
