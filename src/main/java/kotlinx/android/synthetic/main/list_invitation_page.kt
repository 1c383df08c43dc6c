package kotlinx.android.synthetic.main.list_invitation_page

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R

// Views of R.layout.list_invitation_page, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.rv get() = requireView().findViewById<RecyclerView>(R.id.rv)
