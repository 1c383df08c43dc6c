package kotlinx.android.synthetic.main.layout_cus_attach_popup.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R

// Views of R.layout.layout_cus_attach_popup, looked up on a View that holds the inflated layout.
// They stand in for the accessors the Kotlin Android Extensions plugin generated.

val View.rv get() = findViewById<RecyclerView>(R.id.rv)
