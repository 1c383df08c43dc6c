package kotlinx.android.synthetic.main.fragment_auto_login

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valtemex.melody.R
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.fragment_auto_login, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.tv_login get() = find<TextView>(this, R.id.tv_login)
