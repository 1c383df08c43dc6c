package kotlinx.android.synthetic.main.fragment_login_privacy

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.fragment_login_privacy, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.rv_privacy get() = find<RecyclerView>(this, R.id.rv_privacy)
val Fragment.tv_cancel get() = find<TextView>(this, R.id.tv_cancel)
val Fragment.tv_confirm get() = find<TextView>(this, R.id.tv_confirm)
