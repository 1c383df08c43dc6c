package kotlinx.android.synthetic.main.fans_club_medal

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.valtemex.melody.R

// Views of R.layout.fans_club_medal, looked up on a View that holds the inflated layout.
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val View.iv_fans_club_medal get() = findViewById<ImageFilterView>(R.id.iv_fans_club_medal)
val View.tv_fans_club_medal get() = findViewById<TextView>(R.id.tv_fans_club_medal)
val View.tv_fans_club_medal_name get() = findViewById<TextView>(R.id.tv_fans_club_medal_name)
