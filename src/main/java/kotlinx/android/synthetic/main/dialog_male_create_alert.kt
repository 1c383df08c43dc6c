package kotlinx.android.synthetic.main.dialog_male_create_alert

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tuo.customview.VerificationCodeView
import com.valtemex.melody.R

// Views of R.layout.dialog_male_create_alert, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.tv_title get() = requireView().findViewById<TextView>(R.id.tv_title)
val Fragment.vcv get() = requireView().findViewById<VerificationCodeView>(R.id.vcv)
val Fragment.tv_confirm get() = requireView().findViewById<TextView>(R.id.tv_confirm)
val Fragment.tv_method get() = requireView().findViewById<TextView>(R.id.tv_method)
