package kotlinx.android.synthetic.main.fragment_common_user_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.fragment_common_user_list, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.rv_user_list get() = find<RecyclerView>(this, R.id.rv_user_list)
