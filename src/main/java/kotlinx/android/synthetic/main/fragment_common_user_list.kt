package kotlinx.android.synthetic.main.fragment_common_user_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R

// Views of R.layout.fragment_common_user_list, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.rv_user_list get() = requireView().findViewById<RecyclerView>(R.id.rv_user_list)
