/*
 * Describes one square tile with a drawable resource id, a label, flags telling whether it is a
 * colour or a bitmap, and an optional Drawable. The fields are public and also have accessors, so
 * they can be changed either way.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import android.graphics.drawable.Drawable;

public class SquareView {
     public int drawableId;
     public String text;
     public boolean isBitmap;
     /**
      * The explicit false matches the default; each constructor that does not pass isColor leaves
      * it false.
      */
     public boolean isColor=false;
    public Drawable drawable;

    /**
     * isColor comes before isBitmap in the argument order, and both are booleans, so swapping them
     * still compiles and inverts the meaning.
     */
    public SquareView(int drawableId, String text, boolean isColor, boolean isBitmap, Drawable drawable){
        this.drawableId=drawableId;
        this.text=text;
        this.isColor=isColor;
        this.isBitmap=isBitmap;
        this.drawable=drawable;
    }

    /**
     * Leaves both flags false and drawable null.
     */
    public SquareView(int drawableId, String text){
        this.drawableId=drawableId;
        this.text=text;
    }
    /**
     * Sets only the colour flag; isBitmap stays false and drawable stays null.
     */
    public SquareView(int drawableId, String text, boolean isColor){
        this.drawableId=drawableId;
        this.text=text;
        this.isColor=isColor;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * drawableId has no setter, so apart from direct writes to the public field it keeps the value
     * given at construction.
     */
    public int getDrawableId() {
        return drawableId;
    }

    public String getText() {
        return text;
    }

    public boolean isBitmap() {
        return isBitmap;
    }
    public boolean isColor() {
        return isColor;
    }

    public void setBitmap(boolean isBitmap) {
        this.isBitmap = isBitmap;
    }

    public void setColor(boolean isColor) {
        this.isColor = isColor;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }
}
