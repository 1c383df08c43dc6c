package emoji.listener;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * A class, that can be used as a TouchListener on any view (e.g. a Button).
 * It cyclically runs a clickListener, emulating keyboard-like behaviour. First
 * click is fired immediately, next one after the initialInterval, and subsequent
 * ones after the normalInterval.
 */
public final class RepeatListener implements View.OnTouchListener {

    public final Handler handler = new Handler();
    public final long repeatInterval;
    public final View.OnClickListener clickListener;
    private final Runnable repeatRunnable = new Runnable() {
        public void run() {
            // view becomes null on release, so a run that is still queued stops the loop.
            if (view != null) {
                // Clears posts tagged with this view so that only one repeat stays queued.
                handler.removeCallbacksAndMessages(view);
                // Reposts itself with the view as token, so release can cancel it by that token.
                handler.postAtTime(this, view, SystemClock.uptimeMillis() + repeatInterval);
                clickListener.onClick(view);
            }
        }
    };
    private final long initialDelay;
    public View view;

    /**
     * @param initialInterval The interval after first click event
     * @param normalInterval  The interval after second and subsequent click
     *                        events
     * @param clickListener   The OnClickListener, that will be called
     *                        periodically
     */
    public RepeatListener(long initialInterval, long normalInterval, View.OnClickListener clickListener) {
        // A listener is required and intervals must be zero or more; zero repeats as fast as the
        // handler allows.
        if (clickListener == null)
            throw new IllegalArgumentException("null runnable");
        if (initialInterval < 0 || normalInterval < 0)
            throw new IllegalArgumentException("negative interval");
        this.initialDelay = initialInterval;
        this.repeatInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drops any pending repeat before the first delayed one is scheduled.
                handler.removeCallbacks(repeatRunnable);
                handler.postAtTime(repeatRunnable, view, SystemClock.uptimeMillis() + initialDelay);
                this.view = v;
                this.view.setPressed(true);
                // The first click fires at once on touch down; repeats follow after initialDelay.
                clickListener.onClick(v);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Removes posts tagged with this view and ends the pressed state.
                handler.removeCallbacksAndMessages(view);
                this.view.setPressed(false);
                this.view = null;
                return true;
            default:
                // Other actions, such as moves, are not consumed.
                return false;
        }
    }

}
