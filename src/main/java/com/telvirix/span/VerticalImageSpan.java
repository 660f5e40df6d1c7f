/*
 * Places an image inside text so it sits centred on the font's ascent-descent band rather than on
 * the baseline. getSize widens the line's font metrics around that centre to make room for the
 * drawable. draw then centres it between the line's top and bottom. Both use the drawable's
 * bounds, so those bounds must be set before the span is laid out.
 */
package com.telvirix.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan drawn centred on the text line instead of sitting on the baseline.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * Width is rect.right, so a drawable with unset bounds gets width 0. Example: ascent -40,
     * descent 10 gives fontHeight 50 and center -15. A 30 px drawable then yields ascent -30 and
     * descent 0.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        android.graphics.Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int center = pfm.ascent + fontHeight / 2;
            // Integer halving drops a pixel for odd heights: a 31 px drawable gets ascent
            // center-15 and descent center+15.
            fm.ascent = center - rect.height() / 2;
            fm.descent = center + rect.height() / 2;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // Example: top 0, bottom 60 and a 30 px drawable give transY = (60-0-30)/2+0 = 15, so 15
        // px of space lie above and below.
        int transY = (bottom - top - d.getBounds().height()) / 2 + top;
        canvas.translate(x, transY);
        d.draw(canvas);
        // Restoring undoes the translate so later spans on the same canvas draw at their own
        // positions.
        canvas.restore();
    }
}
