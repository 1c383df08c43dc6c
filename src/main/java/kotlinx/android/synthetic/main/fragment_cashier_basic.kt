package kotlinx.android.synthetic.main.fragment_cashier_basic

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.weiget.loadingbutton.LoadingButton
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.fragment_cashier_basic, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.iv_back get() = find<ImageView>(this, R.id.iv_back)
val Fragment.tv_detail get() = find<TextView>(this, R.id.tv_detail)
val Fragment.tv_left get() = find<TextView>(this, R.id.tv_left)
val Fragment.iv_activity get() = find<ImageView>(this, R.id.iv_activity)
val Fragment.rv_coins get() = find<RecyclerView>(this, R.id.rv_coins)
val Fragment.tv_pay get() = find<LoadingButton>(this, R.id.tv_pay)
val Fragment.tv_privacy get() = find<TextView>(this, R.id.tv_privacy)
val Fragment.iv_help get() = find<ImageView>(this, R.id.iv_help)
val Fragment.tv_question_payback get() = find<TextView>(this, R.id.tv_question_payback)
