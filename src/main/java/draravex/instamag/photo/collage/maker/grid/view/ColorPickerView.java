/*
 * Lets the user drag a ring-shaped loupe over a snapshot bitmap and reports the pixel color
 * beneath its center. A bitmap is supplied through setCurrentBitmap or setCurrentBitmapFromView.
 * Each size change recenters the picker, and each drag step moves it by the finger's delta, clamps
 * it to the view and resamples. Every sample updates pickedColor and isLightColor for onDraw and
 * notifies the listener, and lifting or cancelling the touch sends onColorPickerEnd.
 */
package draravex.instamag.photo.collage.maker.grid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

public class ColorPickerView extends View {
    private int           viewWidth;
    private int           viewHeight;
    private int           radius;
    private Bitmap        bitmap;
    private int           pickedColor;
    private Paint         paint;
    private Point         touchPoint;
    private Point         pickerPoint;
    private boolean       isLightColor;
    private int           crossSize;
    private OnColorPickerChangeListener listener;

    /**
     * onColorPicker fires on every sample, including the one made on resize or when a new bitmap
     * is set; onColorPickerEnd fires only when a gesture finishes.
     */
    public interface OnColorPickerChangeListener {
        void onColorPicker(int color);

        void onColorPickerEnd();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Converts dp to pixels and truncates to int; at a density of 2.625, 40 dp gives 105 px.
     */
    public int dpToPx(Context context, float dpValue) {
        int pxValue = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpValue,
                context.getResources().getDisplayMetrics()
        );
        return pxValue;
    }

    private void init(Context context) {
        radius = dpToPx(context, 40f);
        crossSize = dpToPx(context, 6f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        pickerPoint = new Point();
        touchPoint = new Point();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        resetToCenter();
    }

    private void resetToCenter() {
        pickerPoint.x = viewWidth / 2;
        pickerPoint.y = viewHeight / 2;
        getColorByPoint();
    }

    private void recordTouch(MotionEvent event) {
        touchPoint.x = (int) event.getX();
        touchPoint.y = (int) event.getY();
    }

    private void movePoint(MotionEvent event) {
        // The picker moves relative to the finger rather than jumping to it: with the picker at
        // (100,100), a touch down at (50,50) and a move to (60,45), the picker ends at (110,95).
        // Recording the touch afterwards makes the next delta start from here.
        pickerPoint.x = pickerPoint.x + (int) event.getX() - touchPoint.x;
        pickerPoint.y = pickerPoint.y + (int) event.getY() - touchPoint.y;
        recordTouch(event);
    }

    private void clampPoint() {
        // Kept within 0..width-1 and 0..height-1 inclusive, in view coordinates.
        pickerPoint.x = Math.max(0, Math.min(pickerPoint.x, viewWidth - 1));
        pickerPoint.y = Math.max(0, Math.min(pickerPoint.y, viewHeight - 1));
    }



    private void drawCross(Canvas canvas) {
        float strokeWidth = dpToPx(getContext(), 2f);
        float gap = crossSize / 2.0f;
        paint.setStrokeWidth(strokeWidth);

        // Vẽ vạch trên
        canvas.drawLine(pickerPoint.x, pickerPoint.y - gap,pickerPoint.x, pickerPoint.y - crossSize,paint);
        // Vẽ vạch dưới
        canvas.drawLine(pickerPoint.x, pickerPoint.y + gap,pickerPoint.x, pickerPoint.y + crossSize,paint);
        // Vẽ vạch trái
        canvas.drawLine(pickerPoint.x - gap, pickerPoint.y, pickerPoint.x - crossSize,pickerPoint.y,paint);
        // Vẽ vạch phải
        canvas.drawLine(pickerPoint.x + gap, pickerPoint.y,pickerPoint.x + crossSize,pickerPoint.y, paint);
    }

    private void drawPicker(Canvas canvas) {
        // With radius 40 dp, the colored ring is centered at 35 dp with a 10 dp stroke, covering
        // 30 to 40 dp, and the two thin outlines at 40 and 30 dp frame it.
        int innerRadius = radius - dpToPx(getContext(),5f);
        paint.setColor(pickedColor);
        paint.setStrokeWidth(dpToPx(getContext(), 10f));
        canvas.drawCircle(pickerPoint.x, pickerPoint.y, innerRadius, paint);

        // Black outlines on light samples and white outlines on dark ones keep the frame visible
        // against the picked color.
        paint.setColor(isLightColor ? Color.BLACK : Color.WHITE);
        paint.setStrokeWidth(dpToPx(getContext(), 2f));
        canvas.drawCircle(pickerPoint.x, pickerPoint.y, radius, paint);
        canvas.drawCircle(pickerPoint.x, pickerPoint.y, innerRadius - dpToPx(getContext(),5f), paint);
        drawCross(canvas);
    }

    /**
     * A null bitmap leaves the previous color in place (zero before any sample). A point outside
     * the bitmap makes getPixel throw, which is caught and reported as transparent.
     */
    private void getColorByPoint() {
        try {
            if (bitmap != null) {
                pickedColor = bitmap.getPixel(pickerPoint.x, pickerPoint.y);
            }
        } catch (Exception e) {
            e.printStackTrace();
            pickedColor = Color.TRANSPARENT;
        }
        isLightColor = ColorUtils.calculateLuminance(pickedColor) >= 0.5;
        if (listener != null) {
            listener.onColorPicker(pickedColor);
        }
    }

    public void setCurrentBitmapFromView(View collageView) {
        // A view that has not been laid out yet has no size to render, so the call returns without
        // changing the bitmap.
        if (collageView.getWidth() <= 0 || collageView.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(collageView.getWidth(), collageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        collageView.draw(canvas);
        setCurrentBitmap(bitmap);
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        getColorByPoint();
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPicker(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                recordTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint(event);
                clampPoint();
                getColorByPoint();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onColorPickerEnd();
                }
                invalidate();
                break;
        }

        return true;
    }
}
