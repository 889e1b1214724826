/*
 * Abstract seek bar view that holds the progress range, the track, thumb and touch rectangles, and
 * the touch handling shared with subclasses. onSizeChanged insets the track by padding plus
 * thumbPadding and calls the subclass's updateThumbRect to place the thumb. A touch on the thumb
 * or within 20 px of the track starts a drag. Later moves convert x to progress through
 * setProgress(float), and the listener hears the start, each change and the stop.
 */
package draravex.instamag.photo.collage.maker.grid.customseekbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public abstract class SeekBar extends View {
    protected int viewWidth;
    protected int viewHeight;
    protected int progress;
    protected int minProgress;
    protected int maxProgress;
    /**
     * True from a down that hits the thumb or touch area until up or cancel; subclasses use it to
     * draw decorations shown only while dragging.
     */
    protected boolean isTracking;
    public Rect backgroundRect  = new Rect();
    protected final Rect thumbRect = new Rect();
    protected final Rect outerThumbRect = new Rect();
    /**
     * The track grown by 20 px on every side, so touches slightly off the thin bar still start a
     * drag.
     */
    protected final RectF touchRect = new RectF();
    public OnSeekBarChangeListener onSeekBarChangeListener;
    protected int thumbRadius;
    protected int thumbPadding;
    protected int barHeight;
    protected int cornerRadius;
    protected boolean doubleOri;

    /**
     * Follows the default locale's direction, not this view's own layout direction.
     */
    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    protected abstract void updateThumbRect();

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asks the parent not to intercept any event sent to this view, so a scrolling container
        // does not take over a horizontal drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getMinProgress() {
        return minProgress;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // For height 100 and barHeight 10, the track spans y 45..55 and the touch area y 25..75.
        // Horizontally, the track is inset by padding plus thumbPadding so the thumb fits at
        // either end.
        int left = getPaddingLeft() + thumbPadding;
        int top = (viewHeight - barHeight) / 2;
        backgroundRect.set(left, top, viewWidth - getPaddingRight() - thumbPadding, top + barHeight);
        int extra = 20;
        touchRect.set(backgroundRect.left - extra, backgroundRect.top - extra, backgroundRect.right + extra, backgroundRect.bottom + extra);
        updateThumbRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down on the thumb starts a drag without moving it; a down elsewhere in the
                // touch area also jumps progress to the touch x.
                if (thumbRect.contains((int) event.getX(), (int) event.getY())) {
                    if (onSeekBarChangeListener != null) {
                        onSeekBarChangeListener.onStartTrackingTouch(this);
                    }
                    isTracking = true;
                    invalidate();
                    return true;
                } else if (touchRect.contains(event.getX(), event.getY())) {
                    if (onSeekBarChangeListener != null) {
                        onSeekBarChangeListener.onStartTrackingTouch(this);
                    }
                    isTracking = true;
                    setProgress(event.getX());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTracking) {
                    setProgress(event.getX());
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isTracking) {
                    isTracking = false;
                    invalidate();
                    if (onSeekBarChangeListener != null) {
                        onSeekBarChangeListener.onStopTrackingTouch(this);
                    }
                    return true;
                }
        }
        // Reached by downs outside both areas, moves or ups outside a drag, and other actions,
        // which go to View's default handling.
        return super.onTouchEvent(event);
    }
    
    public void setDoubleOri(boolean value) {
        doubleOri = value;
        invalidate();
    }

    /**
     * Reports the unchanged progress with fromUser false so the listener can react to the new
     * range.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(this, progress, false);
        }
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
        invalidate();
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(this, progress, false);
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }

    /**
     * Clamps x to the track and maps it linearly onto minProgress..maxProgress; the listener is
     * told the change came from the user.
     */
    public void setProgress(float x) {
        // x is now in this seekbar's coordinate
        float finalx;
        if (x < backgroundRect.left) {
            finalx = backgroundRect.left;
        } else if (x > backgroundRect.right) {
            finalx = backgroundRect.right;
        } else {
            finalx = x;
        }

        int progress;
        if (isRtl()) {
            progress = Math.round((backgroundRect.right - finalx) / backgroundRect.width() * (maxProgress - minProgress)) + minProgress;
        } else {
            progress = Math.round((finalx - backgroundRect.left) / backgroundRect.width() * (maxProgress - minProgress)) + minProgress;
        }
        this.progress = progress;
        updateThumbRect();
        invalidate();
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(this, progress, true);
        }
    }

    /**
     * Stores the value without clamping and reports it as not coming from the user.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        updateThumbRect();
        invalidate();
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(this, progress, false);
        }
    }
}
