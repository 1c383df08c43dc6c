package kotlinx.android.synthetic.main.fragment_cashier_basic

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.weiget.loadingbutton.LoadingButton

// Views of R.layout.fragment_cashier_basic, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.iv_back get() = requireView().findViewById<ImageView>(R.id.iv_back)
val Fragment.tv_detail get() = requireView().findViewById<TextView>(R.id.tv_detail)
val Fragment.tv_left get() = requireView().findViewById<TextView>(R.id.tv_left)
val Fragment.iv_activity get() = requireView().findViewById<ImageView>(R.id.iv_activity)
val Fragment.rv_coins get() = requireView().findViewById<RecyclerView>(R.id.rv_coins)
val Fragment.tv_pay get() = requireView().findViewById<LoadingButton>(R.id.tv_pay)
val Fragment.tv_privacy get() = requireView().findViewById<TextView>(R.id.tv_privacy)
val Fragment.iv_help get() = requireView().findViewById<ImageView>(R.id.iv_help)
val Fragment.tv_question_payback get() = requireView().findViewById<TextView>(R.id.tv_question_payback)
