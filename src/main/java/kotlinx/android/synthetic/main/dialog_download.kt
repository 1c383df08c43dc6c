package kotlinx.android.synthetic.main.dialog_download

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valtemex.melody.R
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.dialog_download, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.tv_download get() = find<TextView>(this, R.id.tv_download)
val Fragment.tv_cancel get() = find<TextView>(this, R.id.tv_cancel)
