/*
 * Stand-in for MagicIndicator's SimplePagerTitleView (the library is not served on Maven Central): a
 * centred one-line text title in the normal colour, switched to the selected colour when selected.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class SimplePagerTitleView extends TextView implements IMeasurablePagerTitleView {
    private int normalColor;
    private int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        // No ellipsize is set, so a title too long for its width is cut off; MagicIndicator's
        // SimplePagerTitleView also sets TruncateAt.END, ending such a title with an ellipsis.
        setSingleLine();
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    private float textWidth() {
        return getPaint().measureText(getText().toString());
    }

    private float textHeight() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    public int getContentLeft() {
        return (int) (getLeft() + getWidth() / 2f - textWidth() / 2);
    }

    @Override
    public int getContentTop() {
        return (int) (getTop() + getHeight() / 2f - textHeight() / 2);
    }

    @Override
    public int getContentRight() {
        return (int) (getLeft() + getWidth() / 2f + textWidth() / 2);
    }

    @Override
    public int getContentBottom() {
        return (int) (getTop() + getHeight() / 2f + textHeight() / 2);
    }
}
