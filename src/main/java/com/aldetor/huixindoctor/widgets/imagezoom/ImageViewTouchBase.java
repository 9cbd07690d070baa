package com.aldetor.huixindoctor.widgets.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn through a matrix: a base matrix places the image by its display type and a
 * second matrix holds the user's zoom and pan, kept so the image never drifts off its centre or
 * leaves a gap at an edge.
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** The image at its own size, centred. */
        NONE,
        /** The image scaled to fit the view, centred. */
        FIT_TO_SCREEN
    }

    /**
     * The upper bound of the user's zoom on top of the base matrix; the lower bound is 1.
     */
    protected static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final RectF bitmapRect = new RectF();
    private DisplayType displayType = DisplayType.NONE;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image always starts unzoomed.
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // A size change recomputes the fit; the user's zoom is kept and applyMatrix fits it to
            // the edges again.
            updateBaseMatrix();
        }
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        // FIT_TO_SCREEN of a 400×200 drawable in a 200×200 view: scale 0.5, placed at y 50. A
        // drawable with no intrinsic size keeps scale 1.
        float scale = displayType == DisplayType.FIT_TO_SCREEN && w > 0 && h > 0
                ? Math.min((float) getWidth() / w, (float) getHeight() / h) : 1f;
        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        applyMatrix();
    }

    /**
     * The user's zoom, 1 when not zoomed.
     */
    public float getScale() {
        // Only the x scale is read; zoom is always uniform, so x and y agree.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        // The post is relative: at 1.5, zooming to 3 posts a factor of 2 around the focus point.
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        applyMatrix();
    }

    protected void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    protected RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Rebuilt on every call from the current matrices. The returned RectF is shared and
        // changes on the next call.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        bitmapRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        displayMatrix.mapRect(bitmapRect);
        return bitmapRect;
    }

    private void applyMatrix() {
        RectF r = getBitmapRect();
        if (r != null) {
            // The correction is posted onto the user matrix so later zooms and pans start from the
            // corrected place; the second call brings displayMatrix up to date before it is set.
            suppMatrix.postTranslate(correction(r.left, r.right, getWidth()), correction(r.top, r.bottom, getHeight()));
            getBitmapRect();
        }
        setImageMatrix(displayMatrix);
    }

    /**
     * Centres a side shorter than the view, or closes a gap at one edge of a longer one.
     */
    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            // E.g. an image 100 wide starting at 30 in a 200 view: (200 - 100) / 2 - 30 = 20,
            // moving it to start at 50.
            return (size - (end - start)) / 2 - start;
        }
        // Longer than the view: a gap at the start pulls it back by start, a gap at the end pushes
        // it by size - end; otherwise it stays.
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
