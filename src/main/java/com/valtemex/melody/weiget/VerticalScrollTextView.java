/*
 * Cycles through a list of strings by sliding one TextView out and another in on a repeating
 * timer. init creates two stacked TextViews, and setDataSource supplies the list and shows its
 * first entry. startScroll posts a delayed message to ScrollHandler, whose handleMessage calls
 * showNext and posts the next message after sleepTime until stopScroll clears the scrolling flag.
 * showNext loads the current and following strings, advances index with wraparound, then runs the
 * out and in animations, whose travel distance is the height captured in onMeasure.
 */
package com.valtemex.melody.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;

import com.valtemex.melody.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class VerticalScrollTextView extends RelativeLayout {

    private static final int DEFAULT_SLEEP_TIME = 3 * 1000;
    private static final int DEFAULT_ANIM_DURATION = 1000;

    private int sleepTime = DEFAULT_SLEEP_TIME;
    private int animDuration = DEFAULT_ANIM_DURATION;
    private TextView currentText;
    private TextView nextText;
    private List<String> texts;
    /**
     * Position of the string shown after the latest transition; it wraps to 0 past the last entry.
     */
    private int index;
    /**
     * Measured height in pixels, used as the slide distance. It is 0 until the first measure, in
     * which case the texts only fade.
     */
    private int height;
    private int gravity = Gravity.CENTER;
    private int maxLines = 2;
    /**
     * 0 moves the texts upward; any other value moves them downward.
     */
    private int orientation;
    private int textSize;
    private int textColor;
    private Handler handler;
    private boolean singleLine;
    /**
     * ScrollHandler checks this before each step, so clearing it ends the loop even if a message
     * is already queued.
     */
    public boolean scrolling;
    private ScrollListener listener;

    public interface ScrollListener {
        void onTextChanged(int index);
    }

    /**
     * Shows the next text and schedules itself again while scrolling is on.
     */
    public static class ScrollHandler extends Handler {

        /**
         * The weak reference keeps queued messages from holding the view reachable. If the view
         * has been collected, the loop just ends.
         */
        private WeakReference<VerticalScrollTextView> viewRef;

        public ScrollHandler(VerticalScrollTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                VerticalScrollTextView view = viewRef.get();
                if (view != null && viewRef.get().scrolling) {
                    VerticalScrollTextView.scrollNext(view);
                    // Reschedules itself, so a single message keeps the cycle going until
                    // scrolling is false or the view is gone.
                    sendEmptyMessageDelayed(0, VerticalScrollTextView.getSleepTime(viewRef.get()));
                }
            }
        }
    }

    public static ScrollListener getListener(VerticalScrollTextView view) {
        return view.listener;
    }

    public static int getIndex(VerticalScrollTextView view) {
        return view.index;
    }

    public static void scrollNext(VerticalScrollTextView textView) {
        textView.showNext();
    }

    public static int getSleepTime(VerticalScrollTextView textView) {
        return textView.sleepTime;
    }

    /**
     * Needs at least two strings; with fewer, nothing changes. Example with three strings and
     * index 2: currentText shows texts[2], index wraps to 0, nextText gets texts[0], and the
     * listener later receives 0.
     */
    private void showNext() {
        if (texts != null && texts.size() >= 2) {
            String toBeShown = texts.get(index);
            // Resets the alphas left by the previous cycle. currentText takes the string nextText
            // was showing, so the swap is invisible before the new animations start.
            nextText.setAlpha(0f);
            currentText.setAlpha(1f);
            // A null entry leaves the view's previous text in place.
            if (toBeShown != null) {
                currentText.setText(toBeShown);
            }

            if (index == texts.size() - 1) {
                index = 0;
            } else {
                index++;
            }
            toBeShown = texts.get(index);
            if (toBeShown != null) {
                nextText.setText(toBeShown);
            }

            animateOut();
            animateIn();
        }
    }

    public VerticalScrollTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalScrollTextView);
        sleepTime = ta.getInt(3, DEFAULT_SLEEP_TIME);
        animDuration = ta.getInt(0, DEFAULT_ANIM_DURATION);
        orientation = ta.getInt(1, 0);
        // The default is 12 sp converted to pixels, which matches the COMPLEX_UNIT_PX unit used
        // when the size is applied.
        textSize = ta.getDimensionPixelSize(5,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textColor = ta.getColor(4, Color.BLACK);
        singleLine = ta.getBoolean(2, true);
        ta.recycle();
        // Runs after the attributes are read, because initTextViews copies them into the
        // TextViews.
        init(context);
    }

    public VerticalScrollTextView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The list starts null, so setDataSource must be called first; the strings are appended to the
     * same list object passed there.
     */
    public void addTexts(List<String> toBeAdded) {
        texts.addAll(toBeAdded);
    }

    public int getDataSize() {
        return texts.size();
    }

    public List<String> getDataSource() {
        return texts;
    }

    private void init(Context context) {
        initTextViews(context);
        // Both views share these params and are centred vertically, so they overlap and only the
        // animations decide which one is visible.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(currentText, lp);
        addView(nextText, lp);
        // Built with no looper argument, so the handler runs on the looper of the thread that
        // constructs the view.
        handler = new ScrollHandler(this);
    }

    private void initTextViews(Context context) {
        currentText = new TextView(context);
        currentText.setTextColor(textColor);
        currentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        currentText.setGravity(gravity);
        currentText.setSingleLine(singleLine);
        nextText = new TextView(context);
        nextText.setTextColor(textColor);
        nextText.setGravity(gravity);
        nextText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        nextText.setSingleLine(singleLine);
        if (singleLine) {
            currentText.setEllipsize(TextUtils.TruncateAt.END);
            nextText.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            currentText.setLines(maxLines);
            nextText.setLines(maxLines);
        }
    }

    /**
     * Fills only currentText with the first string; nextText is filled later by showNext.
     */
    private void resetText() {
        if (texts != null && texts.size() != 0) {
            String toBeShown = texts.get(0);
            if (toBeShown != null) {
                currentText.setText(toBeShown);
            }
        }
    }

    /**
     * Slides nextText from one height away back to its resting place while fading it in. When the
     * slide ends, the listener receives the index of the text now shown.
     */
    private void animateIn() {
        int dy = orientation == 0 ? height : -height;
        ObjectAnimator trans = ObjectAnimator.ofFloat(nextText, "translationY", dy, 0).setDuration(animDuration);
        trans.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (VerticalScrollTextView.getListener(VerticalScrollTextView.this) != null) {
                    VerticalScrollTextView.getListener(VerticalScrollTextView.this)
                            .onTextChanged(VerticalScrollTextView.getIndex(VerticalScrollTextView.this));
                }
            }
        });
        trans.start();
        ObjectAnimator.ofFloat(nextText, "alpha", 0f, 1f).setDuration(animDuration).start();
    }

    /**
     * Moves currentText one height in the opposite direction from where nextText comes in, and
     * fades it out over the same duration.
     */
    private void animateOut() {
        int dy = orientation == 0 ? -height : height;
        ObjectAnimator.ofFloat(currentText, "translationY", 0, dy).setDuration(animDuration).start();
        ObjectAnimator.ofFloat(currentText, "alpha", 1f, 0f).setDuration(animDuration).start();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Captured after each measure pass, so the slide distance follows the view's current size.
        height = getMeasuredHeight();
    }

    public VerticalScrollTextView withMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public VerticalScrollTextView withListener(ScrollListener listener) {
        this.listener = listener;
        return this;
    }

    public void startScroll() {
        if (handler != null) {
            scrolling = true;
            // Clearing pending messages first stops repeated calls from running parallel loops.
            // The first step comes after one full sleepTime.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, sleepTime);
        }
    }

    public void stopScroll() {
        if (handler != null) {
            scrolling = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * Resets index to 0 and shows the first string at once, without waiting for the timer.
     */
    public void setDataSource(List<String> texts) {
        this.texts = texts;
        index = 0;
        resetText();
    }

    public void setScrollOrientation(@IntRange(from = 0, to = 1) int orientation) {
        this.orientation = orientation;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setTextColor(int color) {
        if (currentText != null && nextText != null) {
            nextText.setTextColor(color);
            currentText.setTextColor(color);
        }
    }

    public void setTextGravity(int gravity) {
        this.gravity = gravity;
        currentText.setGravity(gravity);
        nextText.setGravity(gravity);
    }
}
