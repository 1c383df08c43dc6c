package kotlinx.android.synthetic.main.dialog_photo_choose

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valtemex.melody.R

// Views of R.layout.dialog_photo_choose, looked up on a Fragment (its view must exist).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.tv_camera get() = requireView().findViewById<TextView>(R.id.tv_camera)
val Fragment.tv_album get() = requireView().findViewById<TextView>(R.id.tv_album)
