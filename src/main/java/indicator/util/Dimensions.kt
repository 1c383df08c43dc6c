/*
 * Converts integer dp values to pixels using the system display density.
 */
package indicator.util

import android.content.res.Resources

/**
 * Example: 10 at density 2.0 gives 20f, unrounded.
 */
fun Int.dpToPx() : Float =  this * Resources.getSystem().displayMetrics.density
