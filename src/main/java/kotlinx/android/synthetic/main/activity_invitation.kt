package kotlinx.android.synthetic.main.activity_invitation

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tuo.customview.VerificationCodeView
import com.valtemex.melody.R

// Views of R.layout.activity_invitation, looked up on an Activity.
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Activity.cl_root get() = findViewById<ConstraintLayout>(R.id.cl_root)
val Activity.title_bar get() = findViewById<FrameLayout>(R.id.title_bar)
val Activity.iv_page_back get() = findViewById<ImageView>(R.id.iv_page_back)
val Activity.et get() = findViewById<EditText>(R.id.et)
val Activity.vcv get() = findViewById<VerificationCodeView>(R.id.vcv)
val Activity.btn_jump_to_login get() = findViewById<TextView>(R.id.btn_jump_to_login)
