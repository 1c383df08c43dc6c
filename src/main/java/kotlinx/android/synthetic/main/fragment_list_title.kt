package kotlinx.android.synthetic.main.fragment_list_title

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.R
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.fragment_list_title, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.iv_page_back get() = find<ImageView>(this, R.id.iv_page_back)
val Fragment.tv_page_title get() = find<TextView>(this, R.id.tv_page_title)
val Fragment.srl get() = find<SpringView>(this, R.id.srl)
val Fragment.rv get() = find<RecyclerView>(this, R.id.rv)
