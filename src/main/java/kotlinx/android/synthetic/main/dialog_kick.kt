package kotlinx.android.synthetic.main.dialog_kick

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valtemex.melody.R

// Views of R.layout.dialog_kick, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.tv_confirm get() = requireView().findViewById<TextView>(R.id.tv_confirm)
