/*
 * Describes one speech-bubble preset: a thumb and bubble image reference, four margins, the text
 * font, size, colour and opacity, an optional border and an optional shadow. The single
 * constructor fixes every value. fontPath is the only field with a setter, so it is the only value
 * that can change after construction.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import android.graphics.Typeface;

public class Bubble {

    int thumb;
    int bubbleImage;

    int bubbleMarginLeft;
    int bubbleMarginTop;
    int bubbleMarginRight;
    int bubbleMarginBottom;

    /**
     * The typeface and fontPath are stored independently, and setFontPath does not touch typeface,
     * so the two can describe different fonts after that call.
     */
    Typeface typeface;
    String fontPath;
    int textSize;
    int textColor;
    int textOpacity;

    /**
     * The border and shadow values are kept even when showBorder or isShadow is false, so turning
     * a flag on later is not possible here without building a new Bubble.
     */
    boolean showBorder;
    int borderColor;
    int borderWidth;

    boolean isShadow;
    int shadowColor;
    int shadowOpacity;
    int shadowAngle;
    int shadowBlur;
    int shadowDistance;

    /**
     * Takes twenty positional arguments in this order: thumb, bubbleImage, the margins left, top,
     * right, bottom, then typeface, fontPath, textSize, textColor, textOpacity, showBorder,
     * borderColor, borderWidth, isShadow, shadowColor, shadowOpacity, shadowAngle, shadowBlur,
     * shadowDistance. Many neighbours share the int type, so swapping two of them still compiles
     * and silently mixes up values.
     */
    public Bubble(int thumb, int bubbleImage, int bubbleMarginLeft, int bubbleMarginTop, int bubbleMarginRight, int bubbleMarginBottom, Typeface typeface, String fontPath, int textSize, int textColor, int textOpacity, boolean showBorder, int borderColor, int borderWidth, boolean isShadow, int shadowColor, int shadowOpacity, int shadowAngle, int shadowBlur, int shadowDistance) {
        this.thumb = thumb;
        this.fontPath = fontPath;
        this.bubbleImage = bubbleImage;

        this.bubbleMarginLeft = bubbleMarginLeft;
        this.bubbleMarginTop = bubbleMarginTop;
        this.bubbleMarginRight = bubbleMarginRight;
        this.bubbleMarginBottom = bubbleMarginBottom;

        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;
        this.textOpacity = textOpacity;

        this.showBorder = showBorder;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;

        this.isShadow = isShadow;
        this.shadowColor = shadowColor;
        this.shadowOpacity = shadowOpacity;
        this.shadowAngle = shadowAngle;
        this.shadowBlur = shadowBlur;
        this.shadowDistance = shadowDistance;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBubbleImage() {
        return bubbleImage;
    }

    public int getBubbleMarginBottom() {
        return bubbleMarginBottom;
    }

    public int getBubbleMarginLeft() {
        return bubbleMarginLeft;
    }

    public int getBubbleMarginRight() {
        return bubbleMarginRight;
    }

    public int getBubbleMarginTop() {
        return bubbleMarginTop;
    }

    public String getFontPath() {
        return fontPath;
    }

    public int getShadowAngle() {
        return shadowAngle;
    }

    public int getShadowBlur() {
        return shadowBlur;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowDistance() {
        return shadowDistance;
    }

    public int getShadowOpacity() {
        return shadowOpacity;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextOpacity() {
        return textOpacity;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getThumb() {
        return thumb;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isShadow() {
        return isShadow;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    /**
     * Replaces only the path string; the typeface passed to the constructor stays as it was.
     */
    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }
}
