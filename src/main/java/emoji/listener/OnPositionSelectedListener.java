/*
 * Callback reporting a selected position, annotated as zero or greater.
 */
package emoji.listener;

import androidx.annotation.IntRange;

public interface OnPositionSelectedListener {
public void onPositionSelected(@IntRange(from = 0) int position);
}
