package com.aldetor.huixindoctor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that reports the soft keyboard from its own height changes (the window must resize
 * for the keyboard): -3 when the keyboard comes up, -2 when it goes away.
 */
public class KeyboardLayout extends RelativeLayout {

    private static final int KEYBOARD_SHOWN = -3;
    private static final int KEYBOARD_HIDDEN = -2;

    /**
     * state is always KEYBOARD_SHOWN (-3) or KEYBOARD_HIDDEN (-2).
     */
    public interface OnKbdStateListener {
        void onKbdStateChanged(int state);
    }

    private OnKbdStateListener listener;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkbdStateListener(OnKbdStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only height changes of the same width count, so a rotation is not taken for the keyboard.
        if (listener != null && oldh != 0 && w == oldw && h != oldh) {
            // An oldh of 0 is the first layout and is skipped. A shorter view means the keyboard
            // took space (-3), a taller one that it left (-2); an unchanged height reports
            // nothing.
            listener.onKbdStateChanged(h < oldh ? KEYBOARD_SHOWN : KEYBOARD_HIDDEN);
        }
    }
}
