/*
 * Enlarges a view's touch target by setting a TouchDelegate on its direct parent, with the bounds
 * worked out after layout.
 */
package com.ss.union.gamecommon.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtil {

    /** Lets touches up to dp around the view reach it, through its parent's touch delegate. */
    public static void expandTouchArea(final View view, final int dp) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posted, so the hit rect is read after the pending layout pass has placed the view.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect area = new Rect();
                view.getHitRect(area);
                int extra = CommonUtils.dpToPx(view.getContext(), dp);
                // A negative inset grows the rect by extra pixels on every side.
                area.inset(-extra, -extra);
                // A parent holds a single TouchDelegate, so a call for another child of the same
                // parent replaces this one.
                parent.setTouchDelegate(new TouchDelegate(area, view));
            }
        });
    }
}
