package kotlinx.android.synthetic.main.dialog_cover_choose

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.dialog_cover_choose, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.rv_cover get() = find<RecyclerView>(this, R.id.rv_cover)
