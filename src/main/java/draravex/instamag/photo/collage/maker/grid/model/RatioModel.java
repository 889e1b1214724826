/*
 * Describes one aspect-ratio option: a thumbnail, a type label, a width and height held as floats,
 * and an optional integer width and height resolution. The resolutions are only set by the
 * six-argument constructor or the setters.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import android.graphics.drawable.Drawable;

public class RatioModel {

    Drawable ratioThumb;
    String ratioType;
    float width;
    float height;
    int widthResolution;
    int heightResolution;

    /**
     * Leaves widthResolution and heightResolution at 0, so code reading them must handle the case
     * where a model was built without resolutions.
     */
    public RatioModel(Drawable ratioThumb, String ratioType, float width, float height){
        this.ratioThumb=ratioThumb;
        this.ratioType=ratioType;
        this.width=width;
        this.height=height;
    }

    public RatioModel(Drawable ratioThumb, String ratioType, float width, float height,int widthResolution,int heightResolution){
        this.ratioThumb=ratioThumb;
        this.ratioType=ratioType;
        this.width=width;
        this.height=height;
        this.widthResolution=widthResolution;
        this.heightResolution=heightResolution;
    }

    public float getHeight() {
        return height;
    }

    public int getHeightResolution() {
        return heightResolution;
    }

    public Drawable getRatioThumb() {
        return ratioThumb;
    }

    public String getRatioType() {
        return ratioType;
    }

    public float getWidth() {
        return width;
    }

    public int getWidthResolution() {
        return widthResolution;
    }

    /**
     * Accepts an int although the field is a float, so the value is widened and a fractional
     * height can only come from a constructor; setWidth below behaves the same way.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setHeightResolution(int heightResolution) {
        this.heightResolution = heightResolution;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWidthResolution(int widthResolution) {
        this.widthResolution = widthResolution;
    }
}
