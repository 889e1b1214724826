/*
 * Describes one collage cell of a template: four guideline positions and the shape that outlines
 * the cell. TemplateView.addImageView turns top and bottom into horizontal guidelines and left and
 * right into vertical ones through setGuidelinePercent, so each value is a fraction of the
 * layout's size. It also hands the drawable to the cell's setShape; for example, top 0 and bottom
 * 0.5 span the upper half.
 */
package draravex.instamag.photo.collage.maker.grid.template.models;

import android.graphics.drawable.Drawable;

public class GuideLineModel {
    Drawable shapeDrawable;
    float bottomLineArea;
    float leftLineArea;
    float rightLineArea;
    float topLineArea;

    public GuideLineModel() {
    }

    public float getBottomLineArea() {
        return this.bottomLineArea;
    }

    public float getLeftLineArea() {
        return this.leftLineArea;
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

    public void setBottomLineArea(float bottomLineArea) {
        this.bottomLineArea = bottomLineArea;
    }

    public void setLeftLineArea(float leftLineArea) {
        this.leftLineArea = leftLineArea;
    }

    public void setRightLineArea(float rightLineArea) {
        this.rightLineArea = rightLineArea;
    }

    public void setShapeDrawable(Drawable shapeDrawable) {
        this.shapeDrawable = shapeDrawable;
    }

    public void setTopLineArea(float topLineArea) {
        this.topLineArea = topLineArea;
    }
}
