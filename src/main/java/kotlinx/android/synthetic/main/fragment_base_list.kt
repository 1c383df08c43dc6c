package kotlinx.android.synthetic.main.fragment_base_list

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.R
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.fragment_base_list, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.cl_root get() = find<ConstraintLayout>(this, R.id.cl_root)
val Fragment.srl get() = find<SpringView>(this, R.id.srl)
val Fragment.rv get() = find<RecyclerView>(this, R.id.rv)
