package com.aldetor.huixindoctor.widgets.imagezoom;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A zoomable image: pinch to zoom, drag to pan a zoomed image, double tap to zoom in or back, and
 * a single tap reported to the listener. While zoomed it claims horizontal drags from a
 * surrounding ViewPager until an edge of the image is reached.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    /**
     * Double tap zooms to 2× over the base fit, or from any zoom back to 1×.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    private OnSingleTapListener singleTapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The product is clamped by zoomTo to between 1 and MAX_SCALE.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // An unzoomed image does not pan; the drag is still consumed.
                if (getScale() > 1f) {
                    panBy(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return true;
            }
        });
    }

    public void setSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The gesture detector is skipped mid-pinch, so a two-finger move is not also a pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always true, so this view keeps each gesture it gets; a ViewPager parent gets a drag
        // only by intercepting it, which it does when canScrollHorizontally says false.
        return true;
    }

    /**
     * Negative direction: can the content move right (a part is hidden on the left); positive:
     * can it move left.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF r = getBitmapRect();
        if (r == null || getScale() <= 1f) {
            return false;
        }
        // Half a pixel of slack absorbs float rounding, so an image resting at its edge counts as
        // at that edge.
        return direction < 0 ? r.left < -0.5f : r.right > getWidth() + 0.5f;
    }
}
