package draravex.instamag.photo.collage.maker.grid.collage.photocollage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerIconEvent;
import draravex.instamag.photo.collage.maker.grid.collage.sticker.StickerView;

/**
 * Corner icon of StickerView, drawn as a coloured circle with its drawable on top. Touches are
 * forwarded to the attached handler, if there is one. The position is the corner: 0 top-left,
 * 1 top-right, 2 bottom-left, 3 bottom-right.
 */
public class BitmapStickerIcon extends DrawableSticker implements StickerIconEvent {
    private float centerX;
    private float centerY;

    private final float iconRadius;
    private StickerIconEvent iconEvent;

    private int position;

    Context context;
    public String iconType;

    public BitmapStickerIcon(Context context, Drawable drawable, int i, String stickerIcon) {
        super(drawable);
        this.context = context;
        this.position = i;
        this.iconType = stickerIcon;
        // 14 dp: the circle stays a little larger than the 16 dp glyph at any density.
        this.iconRadius = 14 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The circle colour follows the icon type, in any letter case; other types keep whatever
     * colour the paint already had.
     */
    public void draw(Canvas canvas, Paint paint) {
        if (iconType.equalsIgnoreCase("Remove")) {
            paint.setColor(ContextCompat.getColor(context, R.color.stickerRemoveIconBG));
        } else if (iconType.equalsIgnoreCase("Zoom")) {
            paint.setColor(ContextCompat.getColor(context, R.color.stickerZoomIconBG));
        } else if (iconType.equalsIgnoreCase("Flip")) {
            paint.setColor(ContextCompat.getColor(context, R.color.stickerFlipIconBG));
        } else if (iconType.equalsIgnoreCase("Edit")) {
            paint.setColor(ContextCompat.getColor(context, R.color.stickerEditIconBG));
        } else if (iconType.equalsIgnoreCase("Align_Horizontally")) {
            paint.setColor(ContextCompat.getColor(context, R.color.stickerAlignIconBG));
        }
        // The circle uses plain view coordinates. super.draw then applies the sticker matrix to
        // the drawable only, painting it over the circle.
        canvas.drawCircle(this.centerX, this.centerY, this.iconRadius, paint);
        super.draw(canvas);
    }

    public float getIconRadius() {
        return this.iconRadius;
    }

    public int getPosition() {
        return this.position;
    }

    public float getX() {
        return this.centerX;
    }

    public float getY() {
        return this.centerY;
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {
        // With no handler set, down, move and up events are all dropped.
        if (this.iconEvent != null) {
            this.iconEvent.onActionDown(stickerView, motionEvent);
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {
        if (this.iconEvent != null) {
            this.iconEvent.onActionMove(stickerView, motionEvent);
        }
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        if (this.iconEvent != null) {
            this.iconEvent.onActionUp(stickerView, motionEvent);
        }
    }

    public void setIconEvent(StickerIconEvent stickerIconEvent) {
        this.iconEvent = stickerIconEvent;
    }

    public void setX(float f) {
        this.centerX = f;
    }

    public void setY(float f) {
        this.centerY = f;
    }
}
