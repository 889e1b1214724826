/*
 * Paints a transparency-style checkerboard: a white fill, then light gray squares laid out column
 * by column, with every other column shifted down one cell so the gray squares alternate.
 */
package draravex.instamag.photo.collage.maker.grid.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ChessBoardDrawable extends Drawable {
    private int cellSize = 17;
    private Paint whitePaint;
    private Paint grayPaint;

    public ChessBoardDrawable() {
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        grayPaint = new Paint();
        grayPaint.setColor(0xFFDDDDDD);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPaint(whitePaint); // Vẽ nền trắng
        Rect bounds = getBounds();
        boolean isGrayCell = true;
        // Within a column, gray squares repeat every two cells; with cellSize 17 the first column
        // gets squares at offsets 0, 34 and 68, and the next column at 17, 51 and 85.
        int cellStep = cellSize * 2;
        for (int x = bounds.left; x < bounds.right; x += cellSize) {
            int startY = isGrayCell ? 0 : cellSize;
            for (int y = bounds.top; y < bounds.bottom; y += cellStep) {
                canvas.drawRect(x, y + startY, x + cellSize, y + startY + cellSize, grayPaint);
            }
            isGrayCell = !isGrayCell;
        }
    }

    /**
     * Alpha and color filter requests are ignored, and drawing always uses the two fixed paints.
     */
    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
