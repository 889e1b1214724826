/*
 * An image view that paints a colored border around itself and, while marked touched, an accent
 * outline with arrow handles. The stroke width and color index come from the constructor or the
 * isChange setters. The position and the vertical or horizontal mode decide which edges get the
 * full stroke and which get half. onDraw repaints everything from the current fields, and
 * onSizeChanged refreshes the public arrow hit rectangles.
 */
package draravex.instamag.photo.collage.maker.grid.picsew.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BorderView extends AppCompatImageView {

    /**
     * The view's place in a row of sibling views: first, last, in between, or alone. drawBorder
     * uses it to pick which edges across the row's direction get the full stroke.
     */
    public enum Position {
        IS_FIRST,
        IS_LAST,
        IS_OTHER,
        IS_ONE_IMG
    }


    public boolean isTouched = false;
    /**
     * A raw list of boxed color ints. drawBorder casts entries to int, so only indexes above 0 may
     * be read from it.
     */
    private List colorList = new ArrayList<>();

    /**
     * Border stroke width in pixels; 0 turns the border off.
     */
    public int borderStock;
    public  int colorPosition;
    public  Position position;

    public int controlColor;
    public Paint controlPaint;
    /**
     * The two mode methods keep these flags opposite. A new view starts in vertical mode.
     */
    public boolean isVerticalView = true;
    public boolean isHorizontalView = false;

    Utils utils = new Utils();

    /**
     * getDrawable may return null, so onDraw checks each arrow before sizing and drawing it.
     */
    public Drawable topArrow, bottomArrow, leftArrow, rightArrow;
    public Rect topArrowBounds, bottomArrowBounds, leftArrowBounds, rightArrowBounds;

    /**
     * colorPosition indexes colorList, where 0 means no border is drawn.
     */
    public BorderView(Context context,int borderStock , int colorPosition, Position position) {
        super(context);
        this.position = position;
        this.colorPosition = colorPosition;
        this.borderStock = borderStock;
        initialize();
    }

    private void initialize() {

        controlPaint = new Paint();
        controlPaint.setStyle(Paint.Style.STROKE);
        controlColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
        controlPaint.setColor(controlColor);
        // The _5sdp dimension is truncated to whole pixels for the outline stroke.
        controlPaint.setStrokeWidth((int) getResources().getDimension(R.dimen._5sdp));

        bottomArrow = ContextCompat.getDrawable(getContext(), R.drawable.down);
        topArrow = ContextCompat.getDrawable(getContext(), R.drawable.up);
        leftArrow = ContextCompat.getDrawable(getContext(), R.drawable.left);
        rightArrow = ContextCompat.getDrawable(getContext(), R.drawable.right);
        // The hit rectangles stay empty until onSizeChanged runs after layout.
        topArrowBounds = new Rect();
        bottomArrowBounds = new Rect();
        leftArrowBounds = new Rect();
        rightArrowBounds = new Rect();

        // index 0 stands for "no color"
        colorList=  utils.fetchTextStickerColor("");
        // Each fetched color moves up one index, so colorPosition n selects the fetched color at
        // n-1.
        colorList.add(0, null);
    }

    public void drawBorder(Canvas canvas, int borderStock, int colorPosition) {
        // A zero width or index 0 returns early, which also keeps the null entry at index 0 from
        // being cast to int.
        if (borderStock == 0 || colorPosition == 0) return;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor((int)colorList.get(colorPosition));
        paint.setStrokeWidth(borderStock);

        // paint2 uses half the width, with integer division, so a width of 5 gives 2. paint keeps
        // the full width.
        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor((int)colorList.get(colorPosition));
        paint2.setStrokeWidth(borderStock/2);

        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // The whole frame is drawn at half width first. The lines below overdraw chosen edges at
        // full width.
        canvas.drawRect(rectF, paint2);//draw frame

        // In vertical mode, position decides the top and bottom edges, while the left and right
        // edges are always full width. For example, IS_FIRST gets a full top edge and a half
        // bottom edge, so the edge it shares with the next view stays thinner.
        if (isVerticalView) {
            if (position == Position.IS_FIRST) {
                canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.top,paint);
                canvas.drawLine(rectF.left, rectF.bottom, rectF.right, rectF.bottom, paint2);

            } else if (position == Position.IS_LAST) {
                canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.top,paint2);
                canvas.drawLine(rectF.left, rectF.bottom, rectF.right, rectF.bottom, paint);


            }else if (position == Position.IS_ONE_IMG) {
                canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.top, paint);
                canvas.drawLine(rectF.left, rectF.bottom, rectF.right, rectF.bottom, paint);

            }
            else {
                canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.top, paint2);
                canvas.drawLine(rectF.left, rectF.bottom, rectF.right, rectF.bottom, paint2);
            }
            canvas.drawLine(rectF.left, rectF.top, rectF.left, rectF.bottom,paint);
            canvas.drawLine(rectF.right, rectF.top, rectF.right, rectF.bottom,paint);

        } else {

            // Horizontal mode mirrors this: position decides the left and right edges, and the top
            // and bottom edges are always full width.
            if (position == Position.IS_FIRST) {
                canvas.drawLine(rectF.left, rectF.top, rectF.left, rectF.bottom,paint);
                canvas.drawLine(rectF.right, rectF.top, rectF.right, rectF.bottom,paint2);

            } else if (position == Position.IS_LAST) {
                canvas.drawLine(rectF.left, rectF.top, rectF.left, rectF.bottom,paint2);
                canvas.drawLine(rectF.right, rectF.top, rectF.right, rectF.bottom,paint);

            }else if (position == Position.IS_ONE_IMG) {
                canvas.drawLine(rectF.left, rectF.top, rectF.left, rectF.bottom,paint);
                canvas.drawLine(rectF.right, rectF.top, rectF.right, rectF.bottom,paint);

            }
            else {
                canvas.drawLine(rectF.left, rectF.top, rectF.left, rectF.bottom,paint2);
                canvas.drawLine(rectF.right, rectF.top, rectF.right, rectF.bottom,paint2);
            }
            canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.top,paint);
            canvas.drawLine(rectF.left, rectF.bottom, rectF.right, rectF.bottom,paint);

        }
    }

    /**
     * Tells whether the outline and arrows are currently drawn.
     */
    public boolean getToggleStat(){
        return isTouched;
    }

    /**
     * Setters only store the value and do not invalidate, so a change shows on the next draw.
     */
    public void isChangeBorderStock(int borderStockpos){
        this.borderStock = borderStockpos;
    }

    public void isChangeStockColor(int colorpos){
        this.colorPosition = colorpos;
    }

    /**
     * The mode decides which arrows onDraw shows: up and down in vertical mode, left and right in
     * horizontal mode.
     */
    public void isHorizontalMode(){
        isVerticalView = false;
        isHorizontalView = true;
    }

    public void isVerticalMode(){
        isVerticalView = true;
        isHorizontalView = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border goes on top of the image, and the touched outline and arrows are drawn on top
        // of the border.
        drawBorder(canvas, borderStock, colorPosition);
        if (isTouched) {
            canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), controlPaint);//boundary

            int intrinsicWidth1 = (int) (getResources().getDimension(R.dimen._42sdp));
            int intrinsicHeight1 = (int)(getResources().getDimension(R.dimen._20sdp));

            if (topArrow != null && isVerticalView) {
                // Centers the 42x20 sdp arrow horizontally. For example, a 300px-wide view with a
                // 120px arrow puts its left edge at x=90.
                int count = (getWidth() - intrinsicWidth1) / 2;
                topArrow.setBounds(count, 0, count + intrinsicWidth1, intrinsicHeight1);
                topArrow.draw(canvas);
            }
            if (bottomArrow != null && isVerticalView) {
                int count2 = (getWidth() - intrinsicWidth1) / 2;
                int count3 = getHeight() - intrinsicHeight1;
                bottomArrow.setBounds(count2, count3, count2 + intrinsicWidth1, count3 + intrinsicHeight1);
                bottomArrow.draw(canvas);
            }

            int intrinsicWidth2 = (int)(getResources().getDimension(R.dimen._42sdp));
            int intrinsicHeight2 = (int)(getResources().getDimension(R.dimen._20sdp));

            if (leftArrow != null  && isHorizontalView) {
                // The side arrows use the same sizes turned sideways, 20 sdp wide and 42 sdp tall,
                // centered vertically and flush with the left or right edge.
                int bottomCount = (getHeight() - intrinsicWidth2) / 2;
                leftArrow.setBounds(0, bottomCount, intrinsicHeight2, bottomCount + intrinsicWidth2);
                leftArrow.draw(canvas);
            }
            if (rightArrow != null && isHorizontalView) {
                int bottomCount2 = (getHeight() - intrinsicWidth2) / 2;
                int bottomCount3 = getWidth() - intrinsicHeight2;
                rightArrow.setBounds(bottomCount3, bottomCount2, getWidth(), bottomCount2 + intrinsicWidth2);
                rightArrow.draw(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // recompute the arrow hit areas for the new size
        int dp44px = (int) getResources().getDimension(R.dimen._44sdp);
        int dp24px = (int) getResources().getDimension(R.dimen._24sdp);
        // The hit areas are 44x24 sdp, a little larger than the 42x20 sdp arrows drawn in onDraw,
        // and are centered the same way.
        int count = (getWidth() - dp44px) / 2;
        topArrowBounds = new Rect(count, 0, count + dp44px, dp24px);
        bottomArrowBounds = new Rect(count, getHeight() - dp24px, count + dp44px, getHeight());

        int dp44px2 = (int) getResources().getDimension(R.dimen._44sdp);
        int dp24px2 = (int) getResources().getDimension(R.dimen._24sdp);
        int count2 = (getHeight() - dp44px2) / 2;
        leftArrowBounds = new Rect(0, count2, dp24px2, count2 + dp44px2);
        rightArrowBounds = new Rect(getWidth() - dp24px2, count2, getWidth(), count2 + dp44px2);
    }

    // events when touching the screen
    public void toggleTouchedState(boolean toggle) {
        // Only sets the flag. The outline and arrows appear or disappear on the next onDraw.
        isTouched = toggle;
    }

    /**
     * Changing the position changes which edges drawBorder draws at full width on the next draw.
     */
    public void updatePosition(Position currentPosition) {
        this.position = currentPosition;
    }


}
