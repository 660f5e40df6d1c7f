/*
 * A single-line TextView that shrinks its text to fit its width. The text size at construction,
 * from style or XML, becomes the largest size it will use. Whenever the text changes, or the width
 * changes, refitText starts again from that maximum. It steps down one pixel at a time until the
 * measured text fits inside the padding or the size falls to about 8 sp in pixels. The result is
 * applied as a pixel size.
 */
package com.telvirix.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits its width on one line.
 */
public class AutoScaleTextView extends TextView {
    private static final float MIN_TEXT_SIZE = 8f;
    private float mMaxTextSize;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read before any refit, so this is the size every later fit starts from.
        mMaxTextSize = getTextSize();
        setSingleLine(true);
    }

    private void refitText(String text, int viewWidth) {
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0, so text set early is skipped here and fitted
        // later by onSizeChanged.
        if (available <= 0) {
            return;
        }
        // Measuring on a copy leaves the view's own paint untouched until the final size is
        // chosen.
        Paint paint = new Paint(getPaint());
        float size = mMaxTextSize;
        paint.setTextSize(size);
        // At scaledDensity 2.0 the floor is 16 px. The loop stops once size is no longer above it,
        // so the result may end up a fraction below, e.g. 16.5 steps to 15.5.
        float minSize = MIN_TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity;
        // Example: max 48 px, 300 px available, text 360 px wide at 48. Width scales with size, so
        // at 40 px it measures 300, no longer above 300, and 40 is kept.
        while (size > minSize && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change can change the fit; height-only changes skip the work.
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }
}
