package emoji.listener;

import android.view.View;

/**
 * Callback for a plain view click, kept apart from emoji selection.
 */
public interface OnViewClickListener {
    /**
     * interface of simple view click callback triggered
     *
     * @param view the clicked view
     */
    void onViewClick(View view);
}
