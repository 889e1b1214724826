/*
 * Draws one circular sticker control icon and forwards touches to a handler. The constructor fixes
 * the bitmap, position and tag, and the owner places the icon with setX/setY. draw() paints a disc
 * of radius 25 at (posX, posY) and then the item itself through DrawableItem. The three touch
 * callbacks pass each event to the handler set with setIconEvent; until one is set, touches are
 * ignored.
 */
package draravex.instamag.photo.collage.maker.grid.freestyle.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;

public class FreeTypeStickerIcon extends DrawableItem implements FreeTypeIconEvent {
    private float iconRadius;
    private FreeTypeIconEvent iconEvent;
    private float offset;
    private String tag;
    private float posX;
    private float posY;
    private int position;
    Context context;

    @Override
    public boolean canDrawBorder() {
        return false;
    }

    public FreeTypeStickerIcon(Context context, Bitmap bitmap, int position, String tag) {
        // The bitmap's own width and height become the item size, so bitmap must be non-null
        // because getWidth runs before any field is set.
        super(context, bitmap, context.getDrawable(R.drawable.collage_bg), "M0,0h510v510h-510z", bitmap.getWidth(), bitmap.getHeight());
        this.iconRadius = 25.0f;
        this.offset = 0.0f;
        this.position = position;
        this.tag = tag;
        this.context = context;
    }

    @SuppressLint({"ResourceAsColor"})
    public void draw(Canvas canvas, Paint alphaPaint) {
        // The tag must be non-null because equals is called on it. Only "REMOVE" gets the remove
        // background; every other tag gets the zoom background.
        if (this.tag.equals("REMOVE")) {
            alphaPaint.setColor(ContextCompat.getColor(this.context, R.color.stickerRemoveIconBG));
        } else {
            alphaPaint.setColor(ContextCompat.getColor(this.context, R.color.stickerZoomIconBG));
        }
        // The disc is drawn before super.draw, so the icon bitmap is painted on top of it.
        canvas.drawCircle(this.posX, this.posY, this.iconRadius, alphaPaint);
        super.draw(canvas);
    }

    public float getIconRadius() {
        return this.iconRadius;
    }

    public int getPosition() {
        return this.position;
    }

    public String getTag() {
        return this.tag;
    }

    public float getX() {
        return this.posX;
    }

    public float getY() {
        return this.posY;
    }

    @Override
    public void onActionDown(FreestyleView stickerView, MotionEvent event) {
        // The handler is read once into a local, so the null check and the call use the same
        // reference.
        FreeTypeIconEvent freeTypeIconEvent = this.iconEvent;
        if (freeTypeIconEvent != null) {
            freeTypeIconEvent.onActionDown(stickerView, event);
        }
    }

    @Override
    public void onActionMove(FreestyleView stickerView, MotionEvent event) {
        FreeTypeIconEvent freeTypeIconEvent = this.iconEvent;
        if (freeTypeIconEvent != null) {
            freeTypeIconEvent.onActionMove(stickerView, event);
        }
    }

    @Override
    public void onActionUp(FreestyleView stickerView, MotionEvent event) {
        FreeTypeIconEvent freeTypeIconEvent = this.iconEvent;
        if (freeTypeIconEvent != null) {
            freeTypeIconEvent.onActionUp(stickerView, event);
        }
    }

    public void setIconEvent(FreeTypeIconEvent stickerIconEvent) {
        this.iconEvent = stickerIconEvent;
    }

    public void setX(float f) {
        this.posX = f;
    }

    public void setY(float f) {
        this.posY = f;
    }
}
