package kotlinx.android.synthetic.main.dialog_male_create_alert

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tuo.customview.VerificationCodeView
import com.valtemex.melody.R
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.dialog_male_create_alert, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.tv_title get() = find<TextView>(this, R.id.tv_title)
val Fragment.vcv get() = find<VerificationCodeView>(this, R.id.vcv)
val Fragment.tv_confirm get() = find<TextView>(this, R.id.tv_confirm)
val Fragment.tv_method get() = find<TextView>(this, R.id.tv_method)
