package com.aldetor.huixindoctor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView placed inside a scrolling row: it measures to the full height of all its cells
 * instead of scrolling by itself.
 */
public class HeaderGridViewInScroll extends GridView {

    public HeaderGridViewInScroll(Context context) {
        super(context);
    }

    public HeaderGridViewInScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec this large lets GridView measure every row at full height; the shift
        // keeps the size clear of the two MeasureSpec mode bits.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
