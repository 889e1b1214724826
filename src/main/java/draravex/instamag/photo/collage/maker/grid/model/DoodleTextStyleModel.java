/*
 * Holds a doodle text style: text, border and background colours, a typeface, a preview drawable,
 * and the selected indices in several style pickers. Callers either start from getDefaultModel or
 * one of the constructors, then adjust fields through setters. colorPosition and fontTabPosition
 * start at 0, while the other positions start at -1.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import draravex.instamag.photo.collage.maker.grid.activity.MyApplication;

public class DoodleTextStyleModel {

    Drawable styleThumb;
    int textColor;
    int borderColor;
    int backGroundColor;
    /**
     * Field initialisers run before either constructor body, so each new model copies whatever
     * MyApplication.defaultTypeFace holds at that moment; a later change to that static value does
     * not reach existing models.
     */
    Typeface fontTypeFace = MyApplication.defaultTypeFace;

    int colorPosition = 0;
    int borderPosition = -1;
    int backGroundPosition = -1;
    int readyUseStylePosition=-1;
    int fontPosition=-1;
    int fontTabPosition=0;

    /**
     * Leaves every colour at 0, which as an ARGB int is fully transparent, and leaves styleThumb
     * null.
     */
    public DoodleTextStyleModel(){
        super();
    }

    /**
     * Sets only the thumb and the three colours; the typeface and all picker positions keep their
     * field defaults.
     */
    public DoodleTextStyleModel(Drawable styleThumb, int textColor, int borderColor, int backGroundColor) {
        this.styleThumb = styleThumb;
        this.textColor = textColor;
        this.borderColor = borderColor;
        this.backGroundColor = backGroundColor;
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public int getBackGroundPosition() {
        return backGroundPosition;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderPosition() {
        return borderPosition;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    /**
     * Ignores this instance and returns a new one built with a null thumb, opaque white text
     * (0xFFFFFFFF) and a border and background of #00000000. That value has alpha 0 and equals the
     * int 0, so both are fully transparent.
     */
    public DoodleTextStyleModel getDefaultModel() {
        return new DoodleTextStyleModel(null, Color.parseColor("#FFFFFF"),Color.parseColor("#00000000"),Color.parseColor("#00000000"));
    }

    public int getFontPosition() {
        return fontPosition;
    }

    public int getFontTabPosition() {
        return fontTabPosition;
    }

    public Typeface getFontTypeFace() {
        return fontTypeFace;
    }

    public int getReadyUseStylePosition() {
        return readyUseStylePosition;
    }

    public Drawable getStyleThumb() {
        return styleThumb;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public void setBackGroundPosition(int backGroundPosition) {
        this.backGroundPosition = backGroundPosition;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderPosition(int borderPosition) {
        this.borderPosition = borderPosition;
    }

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }

    public void setFontPosition(int fontPosition) {
        this.fontPosition = fontPosition;
    }

    public void setFontTabPosition(int fontTabPosition) {
        this.fontTabPosition = fontTabPosition;
    }

    public void setFontTypeFace(Typeface fontTypeFace) {
        this.fontTypeFace = fontTypeFace;
    }

    public void setReadyUseStylePosition(int readyUseStylePosition) {
        this.readyUseStylePosition = readyUseStylePosition;
    }

    public void setStyleThumb(Drawable styleThumb) {
        this.styleThumb = styleThumb;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

}
