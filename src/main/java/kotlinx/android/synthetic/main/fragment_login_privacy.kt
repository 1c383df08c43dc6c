package kotlinx.android.synthetic.main.fragment_login_privacy

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R

// Views of R.layout.fragment_login_privacy, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.rv_privacy get() = requireView().findViewById<RecyclerView>(R.id.rv_privacy)
val Fragment.tv_cancel get() = requireView().findViewById<TextView>(R.id.tv_cancel)
val Fragment.tv_confirm get() = requireView().findViewById<TextView>(R.id.tv_confirm)
