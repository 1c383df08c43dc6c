package kotlinx.android.synthetic.main.fragment_column_desc

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.flexbox.FlexboxLayout
import com.valtemex.melody.R

// Views of R.layout.fragment_column_desc, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.tv_detail get() = requireView().findViewById<TextView>(R.id.tv_detail)
val Fragment.fbl get() = requireView().findViewById<FlexboxLayout>(R.id.fbl)
