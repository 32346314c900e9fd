/*
 * A GridView that measures its height to fit all of its rows instead of scrolling within a bounded
 * height.
 */
package com.ss.union.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import androidx.annotation.Keep;

@Keep
public class LGGridView extends GridView {
    public LGGridView(Context context) {
        super(context);
    }

    public LGGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LGGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;
        if (isInEditMode()) {
            // Simulate the heightSpec with the number of entries
            int entries = 6;
            // The layout editor preview is capped at 6 × 120 = 720 px.
            heightSpec = MeasureSpec.makeMeasureSpec(entries * 120, MeasureSpec.AT_MOST);
        } else {
            // An AT_MOST limit this large lets GridView measure every row. The shift keeps the
            // size clear of the top two bits of a MeasureSpec, which hold the mode.
            heightSpec = MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
