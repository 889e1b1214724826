package com.app.mylib.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.siyamed.shapeimageview.mask.PorterImageView;

/**
 * com.app.mylib's image view that shows its image through a shape mask, written from its callers on the base of
 * android-shape-imageview's PorterImageView. With no shape set the whole view is the mask, so the image shows whole.
 */
public class PorterShapeImageView extends PorterImageView {
    private Drawable shape;

    public PorterShapeImageView(Context context) {
        super(context);
    }

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PorterShapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The shape is stretched over the view; its opaque pixels are where the image shows.
     */
    public void setShape(Drawable shape) {
        this.shape = shape;
        if (getWidth() > 0 && getHeight() > 0) {
            // The base class paints its mask again only when the size changes.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        invalidate();
    }

    @Override
    protected void paintMaskCanvas(Canvas maskCanvas, Paint maskPaint, int width, int height) {
        if (shape == null) {
            maskCanvas.drawRect(0, 0, width, height, maskPaint);
            return;
        }
        shape.setBounds(0, 0, width, height);
        shape.draw(maskCanvas);
    }
}
