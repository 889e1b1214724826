/*
 * Draws a sticker control icon as a coloured disc behind its drawable. Each touch phase goes to
 * whatever StickerIconEvent was set through setIconEvent, so one icon class can carry different
 * actions. The disc centre is set through setX/setY and read back with getX/getY and
 * getIconRadius. The drawable itself is placed by the inherited sticker matrix.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;

public class BitmapStickerIcon extends DrawableSticker implements StickerIconEvent {
    private float centerX;
    private float centerY;

    /**
     * Radius of the background disc, in the same canvas units as centerX and centerY.
     */
    private float iconRadius = 25.0f;
    private float iconRotation = 0.0f;
    private StickerIconEvent iconEvent;

    private int position;

    Context context;
    /**
     * Chooses the disc colour in draw; a value other than the four matched strings leaves the
     * paint colour as it was from its previous use.
     */
    public String iconType;

    public BitmapStickerIcon(Context context, Drawable drawable, int i, String stickerIcon) {
        super(drawable);
        this.context = context;
        this.position = i;
        this.iconType = stickerIcon;
    }

    /**
     * The disc is drawn first so the drawable, painted by super.draw under the sticker matrix,
     * lies on top. The disc ignores that matrix and uses centerX/centerY directly.
     */
    public void draw(Canvas canvas, Paint paint) {
        if (iconType.equals("Remove")) {
            paint.setColor(ContextCompat.getColor(context, R.color.stickerRemoveIconBG));
        } else if (iconType.equals("Zoom")) {
            paint.setColor(ContextCompat.getColor(context, R.color.stickerZoomIconBG));
        } else if (iconType.equals("Flip")) {
            paint.setColor(ContextCompat.getColor(context, R.color.stickerFlipIconBG));
        } else if (iconType.equals("CutOut")) {
            paint.setColor(ContextCompat.getColor(context, R.color.stickerCutOutIconBG));
        }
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

    /**
     * Each touch phase is passed to iconEvent when one is set and is otherwise dropped.
     */
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {
        StickerIconEvent stickerIconEvent = this.iconEvent;
        if (stickerIconEvent != null) {
            stickerIconEvent.onActionDown(stickerView, motionEvent);
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {
        StickerIconEvent stickerIconEvent = this.iconEvent;
        if (stickerIconEvent != null) {
            stickerIconEvent.onActionMove(stickerView, motionEvent);
        }
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        StickerIconEvent stickerIconEvent = this.iconEvent;
        if (stickerIconEvent != null) {
            stickerIconEvent.onActionUp(stickerView, motionEvent);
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
