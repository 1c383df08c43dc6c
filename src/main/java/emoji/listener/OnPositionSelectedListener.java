package emoji.listener;

import d.b.r0;

/**
 * Reports the selected position as a single int.
 */
public interface OnPositionSelectedListener {
public void onPositionSelected(@r0 int position);
}
