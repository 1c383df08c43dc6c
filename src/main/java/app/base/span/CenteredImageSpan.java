/*
 * Draws an image span with its drawable centered vertically on the text's font box rather than
 * sitting on the baseline.
 */
package app.base.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    public CenteredImageSpan(@NonNull Bitmap b) {
        super(b);
    }

    //图片与文字垂直居中
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // y is the baseline and ascent is negative, so the first term is the middle of the font
        // box. For example, y 100, ascent -40 and descent 10 give 85, and a drawable whose bounds
        // bottom is 20 is drawn from 75.
        int drawableY = (int) (((y + y + fontMetrics.descent + fontMetrics.ascent) / 2f) - (b.getBounds().bottom / 2));
        // Saving and restoring keeps the translation from shifting whatever the canvas draws next.
        canvas.save();
        canvas.translate(x, drawableY);
        b.draw(canvas);
        canvas.restore();
    }

}
