/*
 * Keeps a full-screen page's content above the soft keyboard by tracking the window's visible
 * height. assistActivity must be called after setContentView, because it takes the first child of
 * the content frame and registers a global-layout listener on it. On each layout pass the visible
 * display frame is measured. When its height has changed, that height is written into the child's
 * layout params and a new layout is requested. The listener keeps the instance reachable, so the
 * returned object need not be held.
 */
package com.telvirix.tool;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen page usable while the soft keyboard is open: the content is resized to the
 * part of the window the keyboard leaves visible.
 */
public class AndroidWorkaround {
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidWorkaround(activity);
    }

    private AndroidWorkaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // With no content set yet, getChildAt(0) is null and the next line throws.
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        // Comparing with the last height stops the requestLayout below from retriggering itself
        // endlessly. Example: the keyboard opens, the frame becomes top 0 to bottom 1100, the
        // child is set to 1100, and the next pass sees 1100 again and does nothing.
        if (usableHeight > 0 && usableHeight != mUsableHeightPrevious) {
            mLayoutParams.height = usableHeight;
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeight;
        }
    }
}
