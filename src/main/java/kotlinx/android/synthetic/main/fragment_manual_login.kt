package kotlinx.android.synthetic.main.fragment_manual_login

import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valtemex.melody.R
import com.valtemex.melody.weiget.TitleBar

// Views of R.layout.fragment_manual_login, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.title_bar get() = requireView().findViewById<TitleBar>(R.id.title_bar)
val Fragment.tv_86 get() = requireView().findViewById<TextView>(R.id.tv_86)
val Fragment.et_phone get() = requireView().findViewById<EditText>(R.id.et_phone)
val Fragment.iv_delete get() = requireView().findViewById<ImageView>(R.id.iv_delete)
val Fragment.et_access_token get() = requireView().findViewById<EditText>(R.id.et_access_token)
val Fragment.tv_get_access_token get() = requireView().findViewById<TextView>(R.id.tv_get_access_token)
val Fragment.tv_timer get() = requireView().findViewById<TextView>(R.id.tv_timer)
val Fragment.tv_login get() = requireView().findViewById<TextView>(R.id.tv_login)
val Fragment.ll_privacy get() = requireView().findViewById<LinearLayout>(R.id.ll_privacy)
val Fragment.cb_privicy get() = requireView().findViewById<CheckBox>(R.id.cb_privicy)
val Fragment.tv_privacy get() = requireView().findViewById<TextView>(R.id.tv_privacy)
