package kotlinx.android.synthetic.main.dialog_cover_choose

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R

// Views of R.layout.dialog_cover_choose, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.rv_cover get() = requireView().findViewById<RecyclerView>(R.id.rv_cover)
