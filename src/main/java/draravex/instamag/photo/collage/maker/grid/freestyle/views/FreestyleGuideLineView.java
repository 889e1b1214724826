/*
 * Draws an editing overlay over its whole area: a grid dividing the view into sixths each way,
 * plus optional handle drawables at the middle of each edge. Both constructors run init once,
 * which builds the line paint and loads the four handle drawables. The public flags
 * isShowVerticalPoint and isShowHorizontalPoint are read on every onDraw, so a caller that changes
 * them must invalidate the view to see the change.
 */
package draravex.instamag.photo.collage.maker.grid.freestyle.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;

public class FreestyleGuideLineView extends View {
    private Paint linePaint;

    private Drawable horizontalLeftDrawable;
    private Drawable horizontalRightDrawable;
    public boolean isShowHorizontalPoint = false;
    public boolean isShowVerticalPoint = false;
    private Drawable verticalBottomDrawable;
    private Drawable verticalTopDrawable;

    private int handleWidth = 10;
    private int handleLength = 90;

    public FreestyleGuideLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreestyleGuideLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Converts dp to pixels with the display density; for example, 1dp at density 2.0 gives a 2px
     * stroke.
     */
    private float dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density;
    }

    private void init(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint = paint;
        paint.setColor(-1711276033);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(dpToPx(context, 1.0f));
        // The shadow has a 1px blur radius and is offset 1px right and 1px down.
        this.linePaint.setShadowLayer(1.0f, 1.0f, 1.0f, 855638016);
        this.verticalTopDrawable = ContextCompat.getDrawable(context, R.drawable.line_v_top);
        this.verticalBottomDrawable = ContextCompat.getDrawable(context, R.drawable.line_v_bottom);
        this.horizontalLeftDrawable = ContextCompat.getDrawable(context, R.drawable.line_h_left);
        this.horizontalRightDrawable = ContextCompat.getDrawable(context, R.drawable.liine_h_right);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        // handleWidth and handleLength are raw pixels, not dp. With 10 and 90, each handle is 10px
        // thick, centred on the midline, and 90px long.
        int halfHandle = this.handleWidth / 2;
        if (this.isShowVerticalPoint) {
            // The top handle runs from the top edge down 90px. The bottom handle mirrors it upward
            // from the bottom edge.
            this.verticalTopDrawable.setBounds(centerX - halfHandle, 0, centerX + halfHandle, this.handleLength);
            this.verticalTopDrawable.draw(canvas);
            this.verticalBottomDrawable.setBounds(centerX - halfHandle, height - this.handleLength, centerX + halfHandle, height);
            this.verticalBottomDrawable.draw(canvas);
        }
        if (this.isShowHorizontalPoint) {
            // The horizontal handles lie on the vertical centre line and reach 90px in from the
            // left and right edges.
            this.horizontalLeftDrawable.setBounds(0, centerY - halfHandle, this.handleLength, centerY + halfHandle);
            this.horizontalLeftDrawable.draw(canvas);
            this.horizontalRightDrawable.setBounds(width - this.handleLength, centerY - halfHandle, width, centerY + halfHandle);
            this.horizontalRightDrawable.draw(canvas);
        }
        // 6x6 grid of guide lines across the whole view
        for (int i = 0; i <= 6; i++) {
            // i runs from 0 to 6 inclusive, so 7 lines are drawn each way, including both edges;
            // for example, width 600 gives x = 0, 100, …, 600.
            float fraction = ((float) i) / 6.0f;
            float x = ((float) width) * fraction;
            float y = ((float) height) * fraction;
            canvas.drawLine(0.0f, y, (float) width, y, this.linePaint);
            canvas.drawLine(x, 0.0f, x, (float) height, this.linePaint);
        }
    }
}
