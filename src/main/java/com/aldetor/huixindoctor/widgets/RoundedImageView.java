/*
 * Draws the view's bitmap scaled to cover the whole view, centred, and clipped to a rounded
 * rectangle through a BitmapShader. If the drawable is not a BitmapDrawable, has no bitmap, or the
 * view has no size yet, it falls back to ImageView's own drawing. Subclasses change only the
 * shape, through getCornerRadius.
 */
package com.aldetor.huixindoctor.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its bitmap centre-cropped into a rectangle with rounded corners. Other
 * drawables (placeholders) are drawn as a plain ImageView would.
 */
public class RoundedImageView extends ImageView {

    /**
     * The paint, matrix and rect are reused on every draw, so onDraw allocates only the shader.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected float getCornerRadius() {
        // The default radius is 6dp in pixels, e.g. 18px at density 3.
        return 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null
                || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The larger of the two ratios makes the bitmap cover the view on both axes and overflow
        // on one. For example, a 200x100 bitmap in a 100x100 view gives max(0.5, 1) = 1, leaving
        // the width at 200.
        float scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap so the overflow is cropped evenly. In the example above, the x
        // offset is (100 - 200) / 2 = -50, cutting 50px from each side.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        rect.set(0, 0, getWidth(), getHeight());
        // The radius is asked for twice and used for both x and y, so a subclass's value applies
        // to both axes.
        canvas.drawRoundRect(rect, getCornerRadius(), getCornerRadius(), paint);
    }
}
