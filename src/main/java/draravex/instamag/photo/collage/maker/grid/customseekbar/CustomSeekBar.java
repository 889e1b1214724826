/*
 * Draws a horizontal seek bar from GradientDrawables and maps touches to an integer progress
 * between minValue and maxProgress. The constructor reads style attributes and passes them to
 * setSeekBarStyle. That method builds the track, progress, thumb and halo drawables, and also a
 * text paint and an alpha animator when the label is on. The base class sizes backgroundRect and
 * drives touch tracking. updateThumbRect and drawProgress turn the current progress into pixel
 * bounds, mirrored when the default locale is right-to-left. While a drag is tracked, onDraw adds
 * a halo around the thumb and, if enabled, a number bubble above it that fades in as the animator
 * raises its alpha from 0 to 255.
 */
package draravex.instamag.photo.collage.maker.grid.customseekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import draravex.instamag.photo.collage.maker.grid.R;

public class CustomSeekBar extends SeekBar implements ValueAnimator.AnimatorUpdateListener {
    
    private static final int DEFAULT_MAX_PROGRESS = 100;
    private static final int DEFAULT_BAR_HEIGHT_DP = 10;
    private static final int DEFAULT_CORNER_RADIUS_DP = 20;
    private static final int DEFAULT_BORDER_SIZE_DP = 30;
    private static final int COLOR_RED = Color.parseColor("#FF0000");
    private static final int COLOR_WHITE = Color.parseColor("#FFFFFF");
    
    /**
     * Fixed at construction. setSeekBarStyle builds textPaint, textBounds and colorAnimator only
     * when this is true, and drawLabel and onTouchEvent run only behind this same check.
     */
    private final boolean showLabel;
    private GradientDrawable progressDrawable;
    private GradientDrawable trackDrawable;
    private GradientDrawable thumbDrawable;
    private GradientDrawable outerThumbDrawable;
    private int trackColor;
    private int progressColor;
    private int thumbColor;
    private int outerThumbColor;
    /**
     * Lower end of the range used by all drawing and position mapping in this class; the base
     * class field minProgress is not read here.
     */
    private int minValue;
    private int labelBackgroundColor;
    private int labelTextColor;
    private Paint textPaint;
    private Rect textBounds;
    private int labelRadius;
    private boolean gradientEnabled;
    private ValueAnimator colorAnimator;
    /**
     * Colors for the left-to-right track gradient, read by setSeekBarStyle only when
     * gradientEnabled is true; setBackgroundGradientColor sets it to null when gradients are
     * turned off.
     */
    public int[] GradiantColorArray;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Attributes are read by raw index, so each index must match that attribute's position in
        // the R.styleable.CustomSeekBar array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar, defStyle, 0);

        minValue = typedArray.getInt(5, 0);
        maxProgress = typedArray.getInt(4, DEFAULT_MAX_PROGRESS);
        progress = typedArray.getInt(6, 0);
        barHeight = (int) typedArray.getDimension(8, DEFAULT_BAR_HEIGHT_DP);
        cornerRadius = (int) typedArray.getDimension(9, DEFAULT_CORNER_RADIUS_DP);
        progressColor = typedArray.getColor(7, ContextCompat.getColor(context, R.color.colorAccent));
        trackColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.unProgress));

        gradientEnabled = typedArray.getBoolean(10, false);
        thumbRadius= (int) typedArray.getDimension(13, DEFAULT_BORDER_SIZE_DP);
        // The halo radius is the inner thumb radius plus 3 dp; the base class also insets the
        // track by this amount so the halo fits at both ends.
        thumbPadding = thumbRadius + dpToPx(context, 3);
        thumbColor = typedArray.getColor(12, ContextCompat.getColor(context, R.color.colorAccent));
        outerThumbColor = ColorUtils.setAlphaComponent(thumbColor, 128);  // 50% alpha

        showLabel = typedArray.getBoolean(11, false);
        labelBackgroundColor = typedArray.getColor(1, COLOR_RED);
        labelTextColor = typedArray.getColor(2, COLOR_WHITE);
        // Label starts fully transparent
        labelBackgroundColor = ColorUtils.setAlphaComponent(labelBackgroundColor, 0);
        labelTextColor = ColorUtils.setAlphaComponent(labelTextColor, 0);
        // When set, drawProgress fills from the track center toward the thumb instead of from the
        // start edge.
        doubleOri = typedArray.getBoolean(3, false);

        typedArray.recycle();
        setSeekBarStyle(getContext());
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
    
    /**
     * Draws a filled circle whose bottom edge touches the top of the thumb, then the progress
     * number inside it; textPaint is shared, so its color is switched between the two draws.
     */
    private void drawLabel(Canvas canvas) {
        String labelText = String.valueOf(progress);
        textPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
        
        textPaint.setColor(labelBackgroundColor);
        float centerX = thumbRect.centerX();
        float labelY = thumbRect.top - labelRadius;
        canvas.drawCircle(centerX, labelY, labelRadius, textPaint);

        textPaint.setColor(labelTextColor);
        float textX = centerX;
        // The paint centers the text horizontally; moving the baseline down by half the text
        // height roughly centers it vertically in the circle.
        float textY = labelY + textBounds.height() / 2.0f;
        canvas.drawText(labelText, textX, textY, textPaint);
        
    }

    /**
     * Places the thumb center at the progress fraction of the track width. With range 0..100,
     * progress 25 and a track starting at x=40 with width 200, the center is 40 + 0.25 * 200 = 90
     * left-to-right, or 40 + 0.75 * 200 = 190 right-to-left. The range maxProgress - minValue must
     * not be zero.
     */
    @Override
    protected void updateThumbRect() {
        float thumbCenterX;
        if (isRtl()) {
            thumbCenterX = backgroundRect.left + (1 - (float) (progress - minValue) / (maxProgress - minValue)) * backgroundRect.width();
        } else {
            thumbCenterX = backgroundRect.left + (float) (progress - minValue) / (maxProgress - minValue) * backgroundRect.width();
        }
        
        // Bounds of the inner circle
        thumbRect.set((int) (thumbCenterX - thumbRadius), backgroundRect.centerY() - thumbRadius, (int) (thumbCenterX + thumbRadius), backgroundRect.centerY() + thumbRadius);

        // Bounds of the outer circle
        outerThumbRect.set((int) (thumbCenterX - thumbPadding), backgroundRect.centerY() - thumbPadding, (int) (thumbCenterX + thumbPadding), backgroundRect.centerY() + thumbPadding);
    }

    protected void drawBackground(Canvas canvas) {
        trackDrawable.setBounds(backgroundRect);
        trackDrawable.draw(canvas);
    }

    protected void drawProgress(Canvas canvas) {
        // Center-origin mode draws square corners from the track center to the thumb. With range
        // 0..100 and a track from 0 to 200, progress 75 gives bounds 100..150 and progress 25
        // gives 50..100 left-to-right. Right-to-left mirrors this, so progress 75 gives 50..100.
        if (doubleOri) {
            progressDrawable.setCornerRadius(0);
            // A progress exactly at the midpoint takes the else branch and gives a zero-width bar.
            if (progress > (minValue + maxProgress) / 2f) {
                float progressRight;
                if (isRtl()) {
                    progressRight = backgroundRect.right - (float) (progress - minValue) / (maxProgress - minValue) * backgroundRect.width();
                    progressDrawable.setBounds((int) progressRight, backgroundRect.top, backgroundRect.centerX(), backgroundRect.bottom);
                } else {
                    progressRight = backgroundRect.left + (float) (progress - minValue) / (maxProgress - minValue) * backgroundRect.width();
                    progressDrawable.setBounds(backgroundRect.centerX(), backgroundRect.top, (int) progressRight, backgroundRect.bottom);
                }
            } else {
                float progressLeft;
                if (isRtl()) {
                    progressLeft = backgroundRect.right - (float) (progress - minValue) / (maxProgress - minValue) * backgroundRect.width();
                    progressDrawable.setBounds(backgroundRect.centerX(), backgroundRect.top, (int) progressLeft, backgroundRect.bottom);
                } else {
                    progressLeft = backgroundRect.left + (float) (progress - minValue) / (maxProgress - minValue) * backgroundRect.width();
                    progressDrawable.setBounds((int) progressLeft, backgroundRect.top, backgroundRect.centerX(), backgroundRect.bottom);
                }
            }
        } else {
            // Standard mode fills with rounded corners from the start edge (left, or right under
            // RTL) to the thumb position.
            progressDrawable.setCornerRadius(cornerRadius);
            if (isRtl()) {
                float progressLeft = backgroundRect.right - (float) (progress - minValue) / (maxProgress - minValue) * backgroundRect.width();
                progressDrawable.setBounds((int) progressLeft, backgroundRect.top, backgroundRect.right, backgroundRect.bottom);
            } else {
                float progressRight = backgroundRect.left + (float) (progress - minValue) / (maxProgress - minValue) * backgroundRect.width();
                progressDrawable.setBounds(backgroundRect.left, backgroundRect.top, (int) progressRight, backgroundRect.bottom);
            }
        }
        progressDrawable.draw(canvas);
    }

    protected void drawThumb(Canvas canvas) {
        // The translucent halo is drawn only during a drag, and before the inner circle so it sits
        // behind it.
        if (isTracking) {
            outerThumbDrawable.setBounds(outerThumbRect);
            outerThumbDrawable.draw(canvas);
        }
        thumbDrawable.setBounds(thumbRect);
        thumbDrawable.draw(canvas);
    }

    /**
     * Replaces backgroundRect with a vertically centered bar of barHeight that uses the left
     * padding on both sides, then moves the thumb to match.
     */
    protected void layoutBackground() {
        int width = getWidth();
        int height = getHeight();
        int paddingLeft = getPaddingLeft();
        backgroundRect = new Rect(paddingLeft, (height - barHeight) / 2, width - paddingLeft, (height + barHeight) / 2);
        updateThumbRect();
    }

    /**
     * Runs on each animator frame and changes only the alpha of the two label colors; invalidate
     * makes onDraw use the new values.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (Integer) animation.getAnimatedValue();
        labelBackgroundColor = ColorUtils.setAlphaComponent(labelBackgroundColor, alpha);
        labelTextColor = ColorUtils.setAlphaComponent(labelTextColor, alpha);
        invalidate();
    }

    /**
     * Draw order sets the layering: track, then progress, then thumb, then the label on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
        
        if (showLabel && isTracking) {
            drawLabel(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The label fades in afresh each time a drag starts.
        boolean wasTracking = isTracking;
        // The base class decides tracking, so comparing its state before and after this call
        // detects the touch that starts a drag.
        boolean handled = super.onTouchEvent(event);
        if (showLabel && !wasTracking && isTracking) {
            colorAnimator.start();
        }
        return handled;
    }

    /**
     * Uses the sizes offered by the measure specs whatever their mode, then lays out the track for
     * that size.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        layoutBackground();
    }

    /**
     * Both branches rebuild every drawable through setSeekBarStyle so the new track colors take
     * effect; a null array turns gradients off even when isGradientEnabled is true.
     */
    public void setBackgroundGradientColor(boolean isGradientEnabled, int[] gradientColors) {
        if (isGradientEnabled && gradientColors != null) {
            gradientEnabled = true;
            GradiantColorArray = gradientColors;
            setSeekBarStyle(getContext());
        } else {
            gradientEnabled = false;
            GradiantColorArray = null;
            setSeekBarStyle(getContext());
        }
        invalidate();
    }

    /**
     * Unlike the base version, this neither notifies the listener nor recomputes thumbRect;
     * drawProgress uses the new range at the next draw.
     */
    @Override
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    @Override
    public void setMinProgress(int minProgress) {
        this.minValue = minProgress;
        invalidate();
    }

    @Override
    public int getMinProgress() {
        return minValue;
    }

    /**
     * Same mapping as the base version, but against minValue. With a track at x=40 of width 200
     * and range 0..100, x = 90 gives round(50 / 200 * 100) = 25. Any x outside the track is
     * clamped to its ends, so the result stays within minValue..maxProgress.
     */
    @Override
    public void setProgress(float x) {
        // x is now in this seekbar's coordinate
        if (x < backgroundRect.left) {
            x = backgroundRect.left;
        } else if (x > backgroundRect.right) {
            x = backgroundRect.right;
        }
        int progress;
        if (isRtl()) {
            progress = Math.round((backgroundRect.right - x) / backgroundRect.width() * (maxProgress - minValue)) + minValue;
        } else {
            progress = Math.round((x - backgroundRect.left) / backgroundRect.width() * (maxProgress - minValue)) + minValue;
        }
        this.progress = progress;
        updateThumbRect();
        invalidate();
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(this, progress, true);
        }
    }

    /**
     * Makes new drawables on every call, so a change to a color or radius field takes effect only
     * after this is called again.
     */
    public void setSeekBarStyle(Context context) {
        // Progress
        progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setCornerRadius(cornerRadius);
        

        // Background
        trackDrawable = new GradientDrawable();
        trackDrawable.setShape(GradientDrawable.RECTANGLE);
        // With a gradient, the gradient itself spans the track and the progress fill is
        // transparent, so the position shows only through the thumb.
        if (gradientEnabled) {
            if (GradiantColorArray != null) {
                trackDrawable.setColors(GradiantColorArray);
                trackDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                trackDrawable.setCornerRadius(cornerRadius);
            }
            progressDrawable.setColor(Color.TRANSPARENT);
        } else {
            trackDrawable.setColor(trackColor);
            trackDrawable.setCornerRadius(cornerRadius);
            progressDrawable.setColor(progressColor);
        }
        
        // Thumb (Inner Circle)
        thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        thumbDrawable.setColor(thumbColor);
        thumbDrawable.setCornerRadius(thumbRadius);

        // Thumb (Outer Circle)
        outerThumbDrawable = new GradientDrawable();
        outerThumbDrawable.setShape(GradientDrawable.OVAL);
        outerThumbDrawable.setColor(outerThumbColor);
        outerThumbDrawable.setCornerRadius(thumbPadding);
        if (showLabel) {
            textPaint = new Paint();
            textPaint.setTextSize(spToPx(context, 12));
            textPaint.setTextAlign(Paint.Align.CENTER);

            textPaint.setColor(ContextCompat.getColor(context, R.color.fontColor));
            textPaint.setAntiAlias(true);
            textBounds = new Rect();
            // A new animator is made on each call; the label starts at alpha 0, and each drag
            // replays the 0-to-255 fade.
            colorAnimator = ValueAnimator.ofInt(0, 255);
            colorAnimator.addUpdateListener(CustomSeekBar.this);
            labelRadius = dpToPx(context, 14);
        }
    }
}
