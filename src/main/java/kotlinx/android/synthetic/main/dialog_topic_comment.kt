package kotlinx.android.synthetic.main.dialog_topic_comment

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.weiget.CommentPanelFrameLayout
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.dialog_topic_comment, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.cl_dialog_content get() = find<ConstraintLayout>(this, R.id.cl_dialog_content)
val Fragment.tv_title get() = find<TextView>(this, R.id.tv_title)
val Fragment.fl_slide get() = find<CommentPanelFrameLayout>(this, R.id.fl_slide)
val Fragment.rv get() = find<RecyclerView>(this, R.id.rv)
