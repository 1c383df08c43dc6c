package kotlinx.android.synthetic.main.fragment_list_title

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.R

// Views of R.layout.fragment_list_title, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.iv_page_back get() = requireView().findViewById<ImageView>(R.id.iv_page_back)
val Fragment.tv_page_title get() = requireView().findViewById<TextView>(R.id.tv_page_title)
val Fragment.srl get() = requireView().findViewById<SpringView>(R.id.srl)
val Fragment.rv get() = requireView().findViewById<RecyclerView>(R.id.rv)
