package draravex.instamag.photo.collage.maker.grid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends AppCompatTextView {
  private Paint strokePaint;

  public StrokeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  private void initPaint() {
    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(6); // Set the width of the stroke
    strokePaint.setColor(Color.WHITE); // Set the color of the stroke
  }

  @Override
  protected void onDraw(Canvas canvas) {
    strokePaint.setTextSize(getTextSize());
    strokePaint.setTypeface(getTypeface());
    strokePaint.setTextAlign(Paint.Align.LEFT);

    getText();

    // Text is drawn twice: first as an outline in the stroke colour, then filled in the original
    // colour on top.
    int originalColor = getCurrentTextColor();
    setTextColor(strokePaint.getColor());
    int flags = getPaintFlags();
    setPaintFlags(flags | Paint.ANTI_ALIAS_FLAG);

    getPaint().setStyle(Paint.Style.STROKE);
    // The stroke is centred on the glyph edge, so only half its width (3 px by default) shows
    // outside the fill.
    getPaint().setStrokeWidth(strokePaint.getStrokeWidth());
    // Draw the outline first, then the filled text on top of it
    super.onDraw(canvas);

    // Style and colour must be put back before the second pass, or both passes draw outlines.
    getPaint().setStyle(Paint.Style.FILL);
    setTextColor(originalColor);
    super.onDraw(canvas);
  }

  // Method to set the border color
  public void setBorderColor(int color) {
    strokePaint.setColor(color);
    invalidate(); // Request to redraw with the new color
  }

  // Method to set the stroke width
  public void setStrokeWidth(float width) {
    // Width is in pixels and is applied on the next draw.
    strokePaint.setStrokeWidth(width);
    invalidate(); // Request to redraw with the new stroke width
  }
}
