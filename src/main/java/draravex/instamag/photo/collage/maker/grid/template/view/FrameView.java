/*
 * Shows the template's frame image and, while a cell is selected, strokes a 3-pixel
 * accent-coloured rectangle over that cell's bounds.
 */
package draravex.instamag.photo.collage.maker.grid.template.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;

public class FrameView extends AppCompatImageView {
    public boolean isTouched = false;
    int width;
    int height;
    int top;
    int left;
    Paint paint;

    public FrameView(Context mContext) {
        super(mContext);
        Paint outlinePaint = new Paint();
        this.paint = outlinePaint;
        outlinePaint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        this.paint.setStrokeWidth(3.0f);
    }

    /**
     * Takes top before left, and TemplateView passes the cell's y and then its x. It stores the
     * rectangle and invalidates, so onDraw repaints the outline; passing false hides the outline
     * on the next draw.
     */
    public void isSelected(boolean isTouched, int width, int height, int top, int left) {
        this.isTouched = isTouched;
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.isTouched) {
            int x = this.left;
            int y = this.top;
            // The outline is drawn after super.onDraw, so it sits above the frame image. With left
            // 10, top 20, width 100 and height 50, the rectangle spans (10,20) to (110,70).
            canvas.drawRect(new RectF((float) x, (float) y, (float) (x + this.width), (float) (y + this.height)), this.paint);
        }
    }
}
