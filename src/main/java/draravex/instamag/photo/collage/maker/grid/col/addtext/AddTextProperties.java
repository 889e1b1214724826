/*
 * Holds every style setting for one piece of added text as a plain mutable bean: each setter
 * stores its argument unchecked and each getter returns the stored value. createDefault builds the
 * usual starting instance and reads MyApplication.defaultTypeface at call time, so the instance
 * keeps whatever typeface that static holds at that moment. Fields that createDefault does not set
 * (text, padding, alignment, visible, bold, strokeColor, outlineWidth and gradient) keep their
 * Java defaults of null, 0 or false until a setter runs. Nothing is copied or synchronised, so
 * callers sharing one instance see each other's changes.
 */
package draravex.instamag.photo.collage.maker.grid.col.addtext;

import android.graphics.Shader;
import android.graphics.Typeface;

import draravex.instamag.photo.collage.maker.grid.activity.MyApplication;

public class AddTextProperties {
    private float scaleY;
    private int padding;
    private int alignment;
    private boolean visible;
    private int strokeWidth;
    private boolean bold;
    private int textStyle;
    private int strokeAlpha;
    private String text;
    private boolean italic;
    private int textSize;
    private int blendMode;
    private float letterSpacing;
    private int strokeColor;
    private int textColor;
    private int backgroundAlpha;
    private int maxLines;
    private int opacity;
    private float scaleX;
    private int shadowDx;
    private int rotation;
    private int alpha;
    private int lineSpacing;
    private int shadowRadius;
    private boolean shadowEnabled;
    private Shader gradient;
    private int shadowAlpha;
    private int outlineWidth;
    private int gravity;
    private Typeface typeface;
    private int shadowDy;
    private int shadowColor;
    private int color;

    /**
     * Returns a new instance on each call, so callers can edit it without affecting other
     * defaults, though the typeface reference is the same object MyApplication holds.
     */
    public static AddTextProperties createDefault() {
        AddTextProperties properties = new AddTextProperties();
        properties.setTextSize(30);
        properties.setMaxLines(4);
        properties.setTypeface(MyApplication.defaultTypeface);
        // Colors are packed ints, so -1 sets all 32 bits, while textColor below starts at 0, and
        // the two fields are set independently.
        properties.setColor(-1);
        properties.setOpacity(255);
        properties.setAlpha(255);

        properties.setLineSpacing(12);
        properties.setUnused(7);
        properties.setBackgroundAlpha(21);
        properties.setGravity(0);
        properties.setTextStyle(0);
        properties.setItalic(false);

        // Shadow settings are filled in even though shadowEnabled is set false below, because they
        // are only stored and nothing here checks one against the other.
        properties.setShadowAlpha(8);
        properties.setTextColor(0);
        properties.setRotation(0);
        properties.setBlendMode(1);
        properties.setStrokeWidth(0);
        properties.setStrokeAlpha(0);
        properties.setLetterSpacing(0f);

        properties.setShadowDx(0);
        properties.setShadowDy(0);
        properties.setShadowRadius(0);
        properties.setShadowEnabled(false);
        properties.setShadowColor(0);
        // Without these two calls, both scale factors would stay at 0f, the Java default for float
        // fields.
        properties.setScaleX(1);
        properties.setScaleY(1);
        properties.setMaxLines(4);
        return properties;
    }

    // Accepts a value but stores nothing.
    public void setUnused(int value) {
    }

    /**
     * Like every setter below, this stores the value as given with no range check, so negative or
     * out-of-range ints are kept.
     */
    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * Only records the flag, and the shadow color, offsets, radius and alpha keep their values
     * whether it is true or false.
     */
    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
    }

    public void setShadowDx(int shadowDx) {
        this.shadowDx = shadowDx;
    }

    public void setShadowAlpha(int shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Writes only alpha, because opacity is a separate field with its own setter, although
     * createDefault starts both at 255.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBackgroundAlpha(int backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeAlpha(int strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    /**
     * textColor and color are independent fields, and createDefault sets color to -1 and textColor
     * to 0.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Stores the reference without copying it, and a null passed here is kept and later returned
     * by getTypeface.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public Shader getGradient() {
        return this.gradient;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public float getLetterSpacing() {
        return this.letterSpacing;
    }

    public int getAlignment() {
        return this.alignment;
    }

    /**
     * Returns false unless setBold was called, since createDefault leaves bold at its Java
     * default, and italic is tracked separately in the italic and textStyle fields.
     */
    public boolean isBold() {
        return this.bold;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public boolean isShadowEnabled() {
        return this.shadowEnabled;
    }

    public int getAlpha() {
        return this.alpha;
    }

    public int getShadowAlpha() {
        return this.shadowAlpha;
    }

    public int getOutlineWidth() {
        return this.outlineWidth;
    }

    public int getBackgroundAlpha() {
        return this.backgroundAlpha;
    }

    public int getShadowDx() {
        return this.shadowDx;
    }

    public int getShadowDy() {
        return this.shadowDy;
    }

    public int getShadowRadius() {
        return this.shadowRadius;
    }

    public int getRotation() {
        return this.rotation;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    public int getStrokeAlpha() {
        return this.strokeAlpha;
    }

    public int getTextStyle() {
        return this.textStyle;
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    /**
     * Returns false for a createDefault instance until setVisible(true) is called.
     */
    public boolean isVisible() {
        return this.visible;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    /**
     * Returns 0 on a createDefault instance, where only strokeWidth and strokeAlpha get explicit
     * defaults.
     */
    public int getStrokeColor() {
        return this.strokeColor;
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    public int getBlendMode() {
        return this.blendMode;
    }

    /**
     * Returns null on a createDefault instance until setText is called, so callers must handle a
     * null string.
     */
    public String getText() {
        return this.text;
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    public int getOpacity() {
        return this.opacity;
    }

    public int getColor() {
        return this.color;
    }

    public int getGravity() {
        return this.gravity;
    }

    /**
     * Returns 0 unless setPadding was called, because createDefault does not set padding.
     */
    public int getPadding() {
        return this.padding;
    }

    public int getShadowColor() {
        return this.shadowColor;
    }
}
