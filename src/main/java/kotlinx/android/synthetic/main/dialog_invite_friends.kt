package kotlinx.android.synthetic.main.dialog_invite_friends

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.weiget.CommentPanelFrameLayout
import com.valtemex.melody.weiget.CustomEmojiEditText

// Views of R.layout.dialog_invite_friends, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.ll_search_content get() = requireView().findViewById<LinearLayout>(R.id.ll_search_content)
val Fragment.et_input get() = requireView().findViewById<CustomEmojiEditText>(R.id.et_input)
val Fragment.rv_selected get() = requireView().findViewById<RecyclerView>(R.id.rv_selected)
val Fragment.cpf get() = requireView().findViewById<CommentPanelFrameLayout>(R.id.cpf)
val Fragment.rv get() = requireView().findViewById<RecyclerView>(R.id.rv)
val Fragment.tv_empty_text get() = requireView().findViewById<TextView>(R.id.tv_empty_text)
val Fragment.tv_cancel get() = requireView().findViewById<TextView>(R.id.tv_cancel)
val Fragment.tv_confirm get() = requireView().findViewById<TextView>(R.id.tv_confirm)
