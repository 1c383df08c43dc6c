package kotlinx.android.synthetic.main.dialog_report

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valtemex.melody.R
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.dialog_report, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.tv_report get() = find<TextView>(this, R.id.tv_report)
val Fragment.tv_cancel get() = find<TextView>(this, R.id.tv_cancel)
