/*
 * Reads swipeEnabled once, at construction. When it is false, both touch hooks return false, so
 * the pager neither takes drags from its children nor handles them itself.
 */
package com.aldetor.huixindoctor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.aldetor.huixindoctor.R;

/**
 * A support ViewPager whose swiping can be turned off in XML (app:swipeEnabled="false"); pages
 * can then only be changed with setCurrentItem.
 */
public class ViewPagerCompat extends ViewPager {

    private boolean swipeEnabled = true;

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerCompat);
        // Defaults to true when the attribute is missing. A pager built with the one-argument
        // constructor keeps the field's initial true.
        swipeEnabled = a.getBoolean(R.styleable.ViewPagerCompat_swipeEnabled, true);
        a.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, super is not called at all while swiping is off, so
        // ViewPager never sees the gesture or updates its drag state.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
