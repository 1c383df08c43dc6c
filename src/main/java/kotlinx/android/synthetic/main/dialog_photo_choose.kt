package kotlinx.android.synthetic.main.dialog_photo_choose

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valtemex.melody.R
import kotlinx.android.synthetic.SyntheticViews.find

// Views of R.layout.dialog_photo_choose, looked up on a Fragment (null once its view is gone).
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val Fragment.tv_camera get() = find<TextView>(this, R.id.tv_camera)
val Fragment.tv_album get() = find<TextView>(this, R.id.tv_album)
