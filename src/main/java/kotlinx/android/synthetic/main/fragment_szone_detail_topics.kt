package kotlinx.android.synthetic.main.fragment_szone_detail_topics

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.R

// Views of R.layout.fragment_szone_detail_topics, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.srl get() = requireView().findViewById<SpringView>(R.id.srl)
val Fragment.rv get() = requireView().findViewById<RecyclerView>(R.id.rv)
