package kotlinx.android.synthetic.main.dialog_download

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valtemex.melody.R

// Views of R.layout.dialog_download, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.tv_download get() = requireView().findViewById<TextView>(R.id.tv_download)
val Fragment.tv_cancel get() = requireView().findViewById<TextView>(R.id.tv_cancel)
