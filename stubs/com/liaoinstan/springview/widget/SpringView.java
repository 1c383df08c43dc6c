/*
 * Stand-in for SpringView's pull-to-refresh layout (the library is not served on Maven Central).
 * It holds one content view (its XML child) and a header supplied as a DragHander. Pulling down
 * while the content is scrolled to its top moves the header into view; releasing past the
 * header's limit height keeps it there and calls OnFreshListener.onRefresh(), and
 * onFinishFreshAndLoad() plays the header's ending callbacks and slides it out again.
 * There is no footer in this stand-in (no caller sets one), so pulling up does nothing and
 * onLoadmore() is never called.
 */
package com.liaoinstan.springview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SpringView extends ViewGroup {

    /** How a header moves: with the content (FOLLOW), fixed behind it (SCROLL) or over it (DRAG). */
    public enum Type {SCROLL, FOLLOW, DRAG}

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** A header; every View argument is the container the header's view was inflated into. */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        int getDragLimitHeight(View rootView);

        int getDragMaxHeight(View rootView);

        int getDragSpringHeight(View rootView);

        float getMovePara();

        Type getType();

        void onPreDrag(View rootView);

        void onFinishDrag(View rootView);

        /** dy is the pull offset as a scroll value: negative while the header is pulled down. */
        void onDropAnim(View rootView, int dy);

        /** Called when the pull crosses the limit height: true going past it, false going back. */
        void onLimitDes(View rootView, boolean upORdown);

        void onStartAnim();

        void onFinishAnim();

        void onResetAnim();

        int getEndingAnimTime();

        int getEndingAnimHeight(View rootView);

        void onEndingAnimStart();

        void onEndingAnimEnd();
    }

    /** Delay used by onFinishFreshAndLoadDelay(), in ms. */
    private static final int FINISH_DELAY = 500;
    private static final int MOVE_DURATION = 300;

    private final FrameLayout headerHolder;
    private final int touchSlop;
    private DragHander header;
    private OnFreshListener listener;
    private boolean enable = true;
    private boolean enableHeader = true;

    private float downY;
    private float dragStartY;
    private boolean dragging;
    private boolean overLimit;
    /** True from the release that starts a refresh until the header is back at rest. */
    private boolean busy;
    private boolean refreshing;
    private boolean endingPending;
    private float offset;
    private ValueAnimator animator;

    private final Runnable finishRunnable = this::onFinishFreshAndLoad;
    private final Runnable endingRunnable = new Runnable() {
        @Override
        public void run() {
            endingPending = false;
            header.onEndingAnimEnd();
            moveTo(0, SpringView.this::onBackAtRest);
        }
    };

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHolder = new FrameLayout(context);
        headerHolder.setVisibility(INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public DragHander getHeader() {
        return header;
    }

    public void setHeader(DragHander header) {
        if (header == this.header) {
            return;
        }
        this.header = header;
        headerHolder.removeAllViews();
        if (header == null) {
            return;
        }
        if (headerHolder.getParent() == null) {
            addView(headerHolder, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        View view = header.getView(LayoutInflater.from(getContext()), headerHolder);
        // A header may inflate itself into the container (then the container comes back).
        if (view != null && view != headerHolder && view.getParent() == null) {
            headerHolder.addView(view);
        }
        headerHolder.setTranslationZ(header.getType() == Type.DRAG ? 1f : 0f);
        requestLayout();
    }

    /** Switches pulling on or off as a whole. */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** Switches pull-to-refresh on or off; a refresh already running is not affected. */
    public void setEnableHeader(boolean enableHeader) {
        this.enableHeader = enableHeader;
    }

    /** There is no footer in this stand-in (see the top of the file), so there is nothing to switch. */
    public void setEnableFooter(boolean enableFooter) {
    }

    /** Ends a running refresh: the header gets its finish and ending callbacks and slides out. */
    public void onFinishFreshAndLoad() {
        removeCallbacks(finishRunnable);
        if (!refreshing || header == null) {
            return;
        }
        refreshing = false;
        header.onFinishAnim();
        int endingTime = header.getEndingAnimTime();
        if (endingTime > 0) {
            header.onEndingAnimStart();
            int endingHeight = header.getEndingAnimHeight(headerHolder);
            if (endingHeight > 0) {
                moveTo(endingHeight, null);
            }
            endingPending = true;
            postDelayed(endingRunnable, endingTime);
        } else {
            moveTo(0, this::onBackAtRest);
        }
    }

    /** onFinishFreshAndLoad() after FINISH_DELAY ms, so a refresh stays visible for a moment. */
    public void onFinishFreshAndLoadDelay() {
        removeCallbacks(finishRunnable);
        postDelayed(finishRunnable, FINISH_DELAY);
    }

    private void onBackAtRest() {
        busy = false;
        header.onResetAnim();
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerHolder) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContent();
        int width = 0;
        int height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if (headerHolder.getParent() == this) {
            headerHolder.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContent();
        if (content != null) {
            content.layout(0, 0, r - l, b - t);
        }
        if (headerHolder.getParent() == this) {
            headerHolder.layout(0, 0, r - l, headerHolder.getMeasuredHeight());
        }
        applyOffset();
    }

    private void applyOffset() {
        Type type = header != null ? header.getType() : Type.FOLLOW;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(type == Type.DRAG ? 0 : offset);
        }
        headerHolder.setTranslationY(type == Type.SCROLL ? 0 : offset - headerHolder.getMeasuredHeight());
        headerHolder.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    private int limitHeight() {
        int limit = header.getDragLimitHeight(headerHolder);
        return limit > 0 ? limit : headerHolder.getMeasuredHeight();
    }

    private boolean canPull() {
        return isEnabled() && enable && enableHeader && header != null && !busy
                && (animator == null || !animator.isRunning());
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean shouldStartDrag(float y) {
        View content = getContent();
        return canPull() && y - downY > touchSlop && (content == null || !canScrollUp(content));
    }

    private void startDrag(float y) {
        dragging = true;
        dragStartY = y;
        overLimit = false;
        header.onPreDrag(headerHolder);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void dragTo(float y) {
        float para = header.getMovePara();
        float pulled = Math.max(0f, (y - dragStartY) / (para > 0 ? para : 1f));
        int max = header.getDragMaxHeight(headerHolder);
        if (max > 0) {
            pulled = Math.min(pulled, max);
        }
        offset = pulled;
        applyOffset();
        header.onDropAnim(headerHolder, -(int) offset);
        boolean over = offset >= limitHeight();
        if (over != overLimit) {
            overLimit = over;
            header.onLimitDes(headerHolder, over);
        }
    }

    private void release() {
        dragging = false;
        header.onFinishDrag(headerHolder);
        if (overLimit && listener != null) {
            busy = true;
            refreshing = true;
            int spring = header.getDragSpringHeight(headerHolder);
            moveTo(spring > 0 ? spring : limitHeight(), null);
            header.onStartAnim();
            listener.onRefresh();
        } else {
            moveTo(0, header::onResetAnim);
        }
        overLimit = false;
    }

    private void moveTo(float target, Runnable onEnd) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(MOVE_DURATION);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            applyOffset();
        });
        if (onEnd != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        onEnd.run();
                    }
                }
            });
        }
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(ev.getY())) {
                    startDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(ev.getY())) {
                    startDrag(ev.getY());
                }
                if (dragging) {
                    dragTo(ev.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(finishRunnable);
        removeCallbacks(endingRunnable);
        if (animator != null) {
            animator.cancel();
        }
        // A refresh still running keeps its state; anything else is put straight back at rest.
        if (header != null && !refreshing && offset != 0) {
            if (endingPending) {
                endingPending = false;
                header.onEndingAnimEnd();
            }
            offset = 0;
            applyOffset();
            if (busy) {
                onBackAtRest();
            }
        }
        super.onDetachedFromWindow();
    }
}
