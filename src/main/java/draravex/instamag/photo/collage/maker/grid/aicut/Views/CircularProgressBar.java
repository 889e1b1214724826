/*
 * Draws a translucent black pie wedge that starts at the top and sweeps clockwise in proportion to
 * progress, where 100 is a full circle. setProgress animates the value, and each animation frame
 * stores it and redraws.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {
    private Paint paint;
    /**
     * The starting value of 2 shows a thin wedge of 7.2 degrees before any setProgress call.
     */
    private float progress = 2.0f;
    private RectF rect;

    public CircularProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    private void initPaint() {
        Paint paint = new Paint();
        this.paint = paint;
        paint.setColor(Color.parseColor("#000000"));
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAlpha(180);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        // The rect stays empty until onSizeChanged gives it the view's size, so nothing visible is
        // drawn before the first layout.
        this.rect = new RectF();
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        this.progress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sweep is progress / 100 × 360 degrees from -90, the top; progress 25 gives a
        // 90-degree quarter. useCenter true closes the arc to the centre as a filled wedge.
        canvas.drawArc(this.rect, -90.0f, (this.progress / 100.0f) * 360.0f, true, this.paint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.rect.set(0.0f, 0.0f, width, height);
    }

    public void setProgress(float targetProgress) {
        // Animates from the currently drawn value to targetProgress over 10 ms. targetProgress is
        // not clamped; 100 fills the whole circle.
        ValueAnimator animator = ValueAnimator.ofFloat(this.progress, targetProgress);
        animator.setDuration(10);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                CircularProgressBar.this.updateProgress(valueAnimator);
            }
        });
        animator.start();
    }

}
