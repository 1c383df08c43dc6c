package kotlinx.android.synthetic.main.dialog_topic_comment

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.weiget.CommentPanelFrameLayout

// Views of R.layout.dialog_topic_comment, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.cl_dialog_content get() = requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_content)
val Fragment.tv_title get() = requireView().findViewById<TextView>(R.id.tv_title)
val Fragment.fl_slide get() = requireView().findViewById<CommentPanelFrameLayout>(R.id.fl_slide)
val Fragment.rv get() = requireView().findViewById<RecyclerView>(R.id.rv)
