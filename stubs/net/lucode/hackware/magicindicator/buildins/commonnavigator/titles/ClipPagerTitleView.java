/*
 * Stand-in for MagicIndicator's ClipPagerTitleView (the library is not served on Maven Central): a
 * text title drawn in the text colour, with the part of it that the selection covers drawn in the
 * clip colour; while paging, the clip-coloured part slides from the leaving title into the
 * entering one (percent 0 = at the leaving title, 1 = at the entering one).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class ClipPagerTitleView extends View implements IMeasurablePagerTitleView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textColor;
    private int clipColor;
    /** The clip-coloured part of the text, as fractions of its width from the left. */
    private float clipStart;
    private float clipEnd;

    public ClipPagerTitleView(Context context) {
        super(context);
        paint.setTextSize(UIUtil.dip2px(context, 16));
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    /** The text size in px. */
    public float getTextSize() {
        return paint.getTextSize();
    }

    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getClipColor() {
        return clipColor;
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }

    private float textWidth() {
        return paint.measureText(text);
    }

    private float textHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(textWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(textHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float textLeft() {
        int inner = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (inner - textWidth()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int inner = getHeight() - getPaddingTop() - getPaddingBottom();
        float baseline = getPaddingTop() + (inner - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        float left = textLeft();
        paint.setColor(textColor);
        canvas.drawText(text, left, baseline, paint);
        if (clipEnd > clipStart) {
            float width = textWidth();
            canvas.save();
            canvas.clipRect(left + width * clipStart, 0, left + width * clipEnd, getHeight());
            paint.setColor(clipColor);
            canvas.drawText(text, left, baseline, paint);
            canvas.restore();
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        clipStart = 0f;
        clipEnd = 1f;
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        clipStart = 0f;
        clipEnd = 0f;
        invalidate();
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // leftToRight is ignored here and in onEnter, so the clip-coloured part always sits at the
        // right end of the leaving title and the left end of the entering one; MagicIndicator's
        // ClipPagerTitleView uses the direction to choose which side the clip grows from.
        clipStart = leavePercent;
        clipEnd = 1f;
        invalidate();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        clipStart = 0f;
        clipEnd = enterPercent;
        invalidate();
    }

    @Override
    public int getContentLeft() {
        return (int) (getLeft() + textLeft());
    }

    @Override
    public int getContentTop() {
        return (int) (getTop() + getHeight() / 2f - textHeight() / 2);
    }

    @Override
    public int getContentRight() {
        return (int) (getLeft() + textLeft() + textWidth());
    }

    @Override
    public int getContentBottom() {
        return (int) (getTop() + getHeight() / 2f + textHeight() / 2);
    }
}
