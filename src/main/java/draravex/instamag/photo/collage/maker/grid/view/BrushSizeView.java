/*
 * Shows a preview of the current brush as a filled circle centered over a tinted ring background.
 * Callers pass the brush diameter in pixels to setBrushSize, which stores it and triggers onDraw
 * to repaint at the new size.
 */
package draravex.instamag.photo.collage.maker.grid.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import draravex.instamag.photo.collage.maker.grid.R;

public class BrushSizeView extends AppCompatImageView {
    private final Paint paint;
    /**
     * This is a diameter in pixels, so the default draws a circle of radius 12.5.
     */
    private float brushSize = 25f;

    public BrushSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundDrawable(context.getDrawable(R.drawable.ic_white_ring));
        setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.newBackground)));

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getColor(R.color.fontColor));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw the circle at the center of the view
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, brushSize / 2f, paint);
    }

    public void setBrushSize(float size) {
        brushSize = size;
        invalidate(); // Request a redraw
    }
}
