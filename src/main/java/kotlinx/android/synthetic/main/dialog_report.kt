package kotlinx.android.synthetic.main.dialog_report

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valtemex.melody.R

// Views of R.layout.dialog_report, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.tv_report get() = requireView().findViewById<TextView>(R.id.tv_report)
val Fragment.tv_cancel get() = requireView().findViewById<TextView>(R.id.tv_cancel)
