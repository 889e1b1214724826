/*
 * Holds one preset of text styling: a font given as both a Typeface and a font path, an int thumb,
 * text color and opacity, and optional background, border, shadow, neon and highlight effects.
 * Every value is passed at once to the single constructor and read back through getters; only the
 * font path can change afterwards. Most effect groups pair an on flag with a gradient flag that
 * sits beside both a solid color and a start/end gradient color pair with a float angle, while
 * shadow and highlight have no gradient values.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import android.graphics.Typeface;

import java.util.List;

public class StyleModel {
    /**
     * Fields have package-private access, so other classes in this model package can read and
     * write them directly without the getters; code outside the package can change only fontPath,
     * through its setter.
     */
    String fontPath;
    String text;
    Typeface typeface;
    boolean isGradient;
    boolean isBackGroundGradient;
    boolean isBorderGradient;
    boolean isNeonGradient;
    int thumb;
    int textColor;
    int textOpacity;
    int textStartGradientColor;
    int textEndGradientColor;
    int colorBackground;
    int cornerBackground;
    int opacityBackground;
    int bgStartGradientColor;
    int bgEndGradientColor;
    int colorBorder;
    int borderStartGradientColor;
    int borderEndGradientColor;
    int widthBorder;
    int colorShadow;
    int opacityShadow;
    int angleShadow;
    int blurShadow;
    int distanceShadow;
    int colorNeon;
    int neonStartGradientColor;
    int neonEndGradientColor;
    int colorHighlight;
    int neonAngle;
    int radiusNeon;
    /**
     * The gradient angles are the only float values; every other color, opacity, size and angle
     * field is an int, including angleShadow and neonAngle.
     */
    float gradientAngleText;
    float gradientAngleBackground;
    float gradientAngleBorder;
    float gradientAngleNeon;
    /**
     * The on flags for each optional effect are declared apart from their gradient flags above,
     * but the constructor takes each one at the head of its own group.
     */
    boolean isBackground;
    boolean isBorder;
    boolean isShadow;
    boolean isNeon;
    boolean isHighlight;
    /**
     * Keeps the very list reference handed to the constructor, and getHighlightColorList returns
     * that same reference, so a change made through any holder of it is seen by all of them.
     */
    List<Integer> highlightColorList;
    public int getAngleShadow() {
        return angleShadow;
    }
    public int getBgEndGradientColor() {
        return bgEndGradientColor;
    }

    public int getBgStartGradientColor() {
        return bgStartGradientColor;
    }

    public int getBlurShadow() {
        return blurShadow;
    }

    public int getBorderEndGradientColor() {
        return borderEndGradientColor;
    }

    public int getBorderStartGradientColor() {
        return borderStartGradientColor;
    }

    public int getColorBackground() {
        return colorBackground;
    }

    public int getColorBorder() {
        return colorBorder;
    }

    public int getColorHighlight() {
        return colorHighlight;
    }

    public int getColorNeon() {
        return colorNeon;
    }

    public int getColorShadow() {
        return colorShadow;
    }

    public int getCornerBackground() {
        return cornerBackground;
    }

    public int getDistanceShadow() {
        return distanceShadow;
    }

    public String getFontPath() {
        return fontPath;
    }

    public float getGradientAngleBackground() {
        return gradientAngleBackground;
    }

    public float getGradientAngleBorder() {
        return gradientAngleBorder;
    }

    public float getGradientAngleNeon() {
        return gradientAngleNeon;
    }

    public float getGradientAngleText() {
        return gradientAngleText;
    }

    public List<Integer> getHighlightColorList() {
        return highlightColorList;
    }

    public int getNeonAngle() {
        return neonAngle;
    }

    public int getNeonEndGradientColor() {
        return neonEndGradientColor;
    }

    public int getNeonStartGradientColor() {
        return neonStartGradientColor;
    }

    public int getOpacityBackground() {
        return opacityBackground;
    }

    public int getOpacityShadow() {
        return opacityShadow;
    }

    public int getRadiusNeon() {
        return radiusNeon;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextEndGradientColor() {
        return textEndGradientColor;
    }

    public int getTextOpacity() {
        return textOpacity;
    }

    public int getTextStartGradientColor() {
        return textStartGradientColor;
    }

    public int getThumb() {
        return thumb;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getWidthBorder() {
        return widthBorder;
    }

    public boolean isBackGroundGradient() {
        return isBackGroundGradient;
    }

    public boolean isBackground() {
        return isBackground;
    }

    public boolean isBorder() {
        return isBorder;
    }

    public boolean isBorderGradient() {
        return isBorderGradient;
    }

    public boolean isGradient() {
        return isGradient;
    }

    public boolean isHighlight() {
        return isHighlight;
    }

    public boolean isNeon() {
        return isNeon;
    }

    public boolean isNeonGradient() {
        return isNeonGradient;
    }

    public boolean isShadow() {
        return isShadow;
    }

    /**
     * The one mutator; it changes only fontPath, so typeface keeps whatever value the constructor
     * received.
     */
    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    /**
     * Parameters come in groups of text, background, border, shadow, neon and highlight, in an
     * order unlike the field declarations. With dozens of adjacent int and boolean parameters,
     * swapping two of the same type still compiles, so callers must follow this order exactly; for
     * example neonAngle comes after neonEndGradientColor and before radiusNeon.
     */
    public StyleModel(int thumb, Typeface typeface, String fontPath, boolean isGradient, int textColor, int textOpacity, int textStartGradientColor, int textEndGradientColor, float gradientAngleText, boolean isBackground, boolean isBackGroundGradient, int colorBackground, int cornerBackground, int opacityBackground, int bgStartGradientColor, int bgEndGradientColor, float gradientAngleBackground, boolean isBorder, boolean isBorderGradient, int colorBorder, int borderStartGradientColor, int borderEndGradientColor, int widthBorder, float gradientAngleBorder, boolean isShadow, int colorShadow, int opacityShadow, int angleShadow, int blurShadow, int distanceShadow, boolean isNeon, boolean isNeonGradient, int colorNeon, int neonStartGradientColor, int neonEndGradientColor, int neonAngle, int radiusNeon, float gradientAngleNeon, boolean isHighlight, int colorHighlight, List<Integer> highlightColorList) {
        this.thumb = thumb;
        this.fontPath = fontPath;
        this.typeface = typeface;
        this.isGradient = isGradient;
        this.text = text;
        this.textColor = textColor;
        this.textOpacity = textOpacity;
        this.textStartGradientColor = textStartGradientColor;
        this.textEndGradientColor = textEndGradientColor;
        this.gradientAngleText = gradientAngleText;

        this.isBackground = isBackground;
        this.isBackGroundGradient = isBackGroundGradient;
        this.colorBackground = colorBackground;
        this.cornerBackground = cornerBackground;
        this.opacityBackground = opacityBackground;
        this.bgStartGradientColor = bgStartGradientColor;
        this.bgEndGradientColor = bgEndGradientColor;
        this.gradientAngleBackground = gradientAngleBackground;

        this.isBorder = isBorder;
        this.isBorderGradient = isBorderGradient;
        this.colorBorder = colorBorder;
        this.borderStartGradientColor = borderStartGradientColor;
        this.borderEndGradientColor = borderEndGradientColor;
        this.widthBorder = widthBorder;
        this.gradientAngleBorder = gradientAngleBorder;

        this.isShadow = isShadow;
        this.colorShadow = colorShadow;
        this.opacityShadow = opacityShadow;
        this.angleShadow = angleShadow;
        this.blurShadow = blurShadow;
        this.distanceShadow = distanceShadow;

        this.isNeon = isNeon;
        this.isNeonGradient = isNeonGradient;
        this.colorNeon = colorNeon;
        this.neonStartGradientColor = neonStartGradientColor;
        this.neonEndGradientColor = neonEndGradientColor;
        this.radiusNeon = radiusNeon;
        this.gradientAngleNeon = gradientAngleNeon;

        this.isHighlight = isHighlight;
        this.colorHighlight = colorHighlight;
        this.highlightColorList = highlightColorList;
        // neonAngle is assigned last, out of step with its parameter position; these are plain
        // independent assignments, so their order does not change the result.
        this.neonAngle = neonAngle;
    }
}
