package kotlinx.android.synthetic.main.fragment_auto_login

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valtemex.melody.R

// Views of R.layout.fragment_auto_login, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.tv_login get() = requireView().findViewById<TextView>(R.id.tv_login)
