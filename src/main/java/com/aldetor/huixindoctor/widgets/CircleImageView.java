package com.aldetor.huixindoctor.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round avatar: a RoundedImageView whose corner radius is half its size (a circle when square).
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getCornerRadius() {
        // Half the shorter side, so a 120×80 view gets radius 40 and round ends rather than a
        // circle.
        return Math.min(getWidth(), getHeight()) / 2f;
    }
}
