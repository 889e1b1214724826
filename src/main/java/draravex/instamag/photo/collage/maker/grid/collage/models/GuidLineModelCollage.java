/*
 * Carries three drawables (border, overlay and shape) and four float line areas (top, bottom, left
 * and right) as plain fields. It has no logic: each getter returns whatever its setter last
 * stored.
 */
package draravex.instamag.photo.collage.maker.grid.collage.models;

import android.graphics.drawable.Drawable;

public class GuidLineModelCollage {
    Drawable borderDrawable;
    /**
     * The line areas default to 0f and the drawables to null until their setters run. No range is
     * checked, so any float, including negative values, is kept as given.
     */
    float bottomLineArea;
    float leftLineArea;
    Drawable overlayDrawable;
    float rightLineArea;
    Drawable shapeDrawable;
    float topLineArea;

    public Drawable getBorderDrawable() {
        return this.borderDrawable;
    }

    public float getBottomLineArea() {
        return this.bottomLineArea;
    }

    public float getLeftLineArea() {
        return this.leftLineArea;
    }

    public Drawable getOverlayDrawable() {
        return this.overlayDrawable;
    }

    public float getRightLineArea() {
        return this.rightLineArea;
    }

    public Drawable getShapeDrawable() {
        return this.shapeDrawable;
    }

    public float getTopLineArea() {
        return this.topLineArea;
    }

    public void setBorderDrawable(Drawable drawable) {
        this.borderDrawable = drawable;
    }

    public void setBottomLineArea(float bottomLineArea) {
        this.bottomLineArea = bottomLineArea;
    }

    public void setLeftLineArea(float leftLineArea) {
        this.leftLineArea = leftLineArea;
    }

    public void setOverlayDrawable(Drawable drawable) {
        this.overlayDrawable = drawable;
    }

    public void setRightLineArea(float rightLineArea) {
        this.rightLineArea = rightLineArea;
    }

    public void setShapeDrawable(Drawable drawable) {
        this.shapeDrawable = drawable;
    }

    public void setTopLineArea(float topLineArea) {
        this.topLineArea = topLineArea;
    }
}
