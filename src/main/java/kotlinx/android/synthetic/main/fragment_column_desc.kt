package kotlinx.android.synthetic.main.fragment_column_desc

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.flexbox.FlexboxLayout
import com.valtemex.melody.R
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.fragment_column_desc, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.tv_detail get() = find<TextView>(this, R.id.tv_detail)
val Fragment.fbl get() = find<FlexboxLayout>(this, R.id.fbl)
