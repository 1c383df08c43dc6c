package kotlinx.android.synthetic.main.dialog_invite_friends

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.weiget.CommentPanelFrameLayout
import com.valtemex.melody.weiget.CustomEmojiEditText
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.dialog_invite_friends, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.ll_search_content get() = find<LinearLayout>(this, R.id.ll_search_content)
val Fragment.et_input get() = find<CustomEmojiEditText>(this, R.id.et_input)
val Fragment.rv_selected get() = find<RecyclerView>(this, R.id.rv_selected)
val Fragment.cpf get() = find<CommentPanelFrameLayout>(this, R.id.cpf)
val Fragment.rv get() = find<RecyclerView>(this, R.id.rv)
val Fragment.tv_empty_text get() = find<TextView>(this, R.id.tv_empty_text)
val Fragment.tv_cancel get() = find<TextView>(this, R.id.tv_cancel)
val Fragment.tv_confirm get() = find<TextView>(this, R.id.tv_confirm)
