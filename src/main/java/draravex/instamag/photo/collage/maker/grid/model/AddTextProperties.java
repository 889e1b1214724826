/*
 * Holds the full, mutable style state of one text item: font, bubble, size, color, gradients,
 * shadow, background, border, neon, spacing, decoration and case choices, plus its text and a
 * character range. getDefaultProperties builds the starting preset through the public setters.
 * Every other method is plain field access with no validation, so values are stored exactly as
 * passed. Each gradient is kept as a color array plus an angle, and the paired setters write both
 * together. Some fields are reachable through two accessor names, so a write through one is seen
 * through the other.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import draravex.instamag.photo.collage.maker.grid.activity.MyApplication;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.List;

/**
 * No constructor is declared, so new AddTextProperties() leaves every field at its initializer or
 * Java default until setters run; getDefaultProperties is the path that fills in a consistent
 * preset.
 */
public class AddTextProperties {

    /**
     * Per-letter colors, kept apart from hasPerLetterColors: the two are written by separate
     * setters and this class does not link them or compare the list size with the text length.
     */
    List<Integer> eachTextColorList;
    boolean hasPerLetterColors = false;
    /**
     * False unless setNullModel is called; getDefaultProperties does not touch it.
     */
    private boolean isNullModel = false;
    /**
     * Stays -1 until setId assigns a value; the preset does not set it, so preset instances keep
     * -1.
     */
    private int id = -1;
    /**
     * Marked transient, so Java serialization skips it and a deserialized instance has it null;
     * fontFamilyPath is the plain string field beside it.
     */
    private transient Typeface fontName;
    String fontFamilyPath;
    private int fontCategoryIndex, fontIndex, paddingWidth, paddingHeight;
    private boolean isBubbleBackgroundEnabled;
    private int bubbleIndex, bubblePaddingX, bubblePaddingY;
    int bubbleImage, bubbleMarginTop, bubbleMarginRight, bubbleMarginLeft;
    int bubbleMarginBottom;
    private int textSize, textAlign, textHeight, textWidth;
    private int textColorIndex, textColor, textAlpha;
    /**
     * isTextColor is a flag separate from the textColor int. The overloaded setTextColor(boolean)
     * and setTextColor(int) choose which one is written by the argument type.
     */
    boolean isTextColor, isTextGradient, isTextBorder, isTextShadow, isTextBackground;
    private int colorShadow, radius, shadowDistance, dx, dy, textShadowIndex;
    int shadowAlpha;
    private boolean isShadow;
    private int backgroundColor, backgroundColorIndex, backgroundAlpha;
    private boolean setBGGradient;
    private int bgCornerRadiusProgress, backgroundBorder;
    private boolean isShowBackground;
    /**
     * Null until a background gradient is set; the preset explicitly keeps it null with angle 0.
     */
    private int[] gradientBackgroundColors = null;
    private float gradientBackgroundAngle = 0;
    private String text;
    private int BorderOpacity;
    /**
     * Written by both setBorderGradientColor and setGradientBorderColor, each of which also sets
     * gradientBorderAngle, and read by both getBorderGradientColor and getGradientBorderColor.
     */
    private int[] borderGradientColor = null;
    private float gradientBorderAngle = 0;
    private int borderColorIndex;
    private int borderSize;
    private boolean showBorder;
    boolean isBorderGradient;
    private int colorBorder, textShaderIndex;
    /**
     * Not set by the preset, so it is null unless setTextShader is called.
     */
    private Shader textShader;
    int singleColor;
    private int[] gradientColors = null;
    private float gradientAngle = 0;
    int[] neonGradientColor = null;
    /**
     * angleDegree is the neon gradient's angle: setGradientNeonColor and setAngleDegree both write
     * it, and the preset sets it to 50 while the other gradient angles start at 0.
     */
    float angleDegree = 0;
    Drawable startDrawable;
    /**
     * Starts at -1 from this initializer, but getDefaultProperties sets 0, so an instance built
     * with new differs here from a preset one.
     */
    int styleIndex = -1;
    private int textSizeProgress;
    private int textHeightProgress;
    private int textWidthProgress;
    private int textLineGaping;
    private int lineSpacingAddition;
    private float lineSpacingMultiply;
    /**
     * Stored as an integer; getLetterSpacing and setLetterSpacing convert it to and from ems with
     * a factor of 75.
     */
    private int textSpacing;
    private int neonRadius;
    private int neonColorIndex;
    private int neonColor;
    private boolean isNeonEnabled;
    boolean isNeonGradient;
    boolean isBold;
    boolean isUnderLine;
    boolean isItalic;
    boolean isCenterLine;
    int startIndex;
    int endIndex;

    //case settings
    boolean isUpperCase;
    /**
     * The four case flags are independent booleans and nothing here keeps exactly one of them set.
     * Switching case mode means clearing the others, as the preset does by setting only isNoneCase
     * to true.
     */
    boolean isNoneCase;
    boolean isLowerCase;
    boolean isBothCase;
    private boolean isFullScreen;

    private int highlightColorIndex;


    /**
     * Builds a fresh instance on each call, so callers can change it without affecting other
     * items. The first color from new Utils().fetchTextStickerColor("") becomes the text color, so
     * that call must return a list with at least one entry for get(0) to succeed. Fields it never
     * sets, such as text, id, paddingHeight, the three progress values, startIndex, endIndex and
     * highlightColorIndex, keep their initializers or Java defaults.
     */
    public static AddTextProperties getDefaultProperties() {
        AddTextProperties prop = new AddTextProperties();
        List<Integer> listColor = new Utils().fetchTextStickerColor("");
        // Copies the reference held in MyApplication.defaultTypeFace at call time; a later change
        // to that static field is not seen by this instance.
        prop.setFontName(MyApplication.defaultTypeFace);
        prop.setFontFamilyPath("");
        prop.setFontCategoryIndex(0);
        prop.setFontIndex(-1);
        prop.setPaddingWidth(10);
        prop.setBubbleBackgroundEnabled(false);
        prop.setBubbleIndex(0);
        prop.setBubblePaddingX(15);
        prop.setBubblePaddingY(15);
        prop.setBubbleImage(0);
        prop.setBubbleMarginLeft(0);
        prop.setBubbleMarginTop(0);
        prop.setBubbleMarginRight(0);
        prop.setBubbleMarginBottom(0);

        prop.setTextSize(60);
        prop.setTextAlign(View.TEXT_ALIGNMENT_CENTER);
        prop.setTextHeight(0);
        prop.setTextWidth(0);
        // intValue() selects the int overload, so this stores the color value; the isTextColor
        // flag is never set here and stays false.
        prop.setTextColor(listColor.get(0).intValue());
        prop.setTextAlpha(255);
        // Index 0 matches the palette entry taken above, while the shadow, background, border and
        // neon color indexes below start at -1.
        prop.setTextColorIndex(0);
        prop.setTextGradient(false);
        // Clears both the text gradient colors and their angle in one call.
        prop.setGradientColors(null, 0.0f);

        prop.setColorShadow(0);
        prop.setTextShadowIndex(-1);
        prop.setRadius(0);
        prop.setShadowAlpha(255);
        // dx and dy of 34 and shadowDistance of 10 are stored even though setShadow(false) below
        // leaves the shadow flag off.
        prop.setDx(34);
        prop.setDy(34);
        prop.setShadowDistance(10);
        prop.setShadow(false);

        prop.setBackgroundColorIndex(-1);
        prop.setBackgroundColor(0);
        prop.setBackgroundAlpha(255);
        prop.setSetBGGradient(false);
        prop.setGradientBackgroundColor(null, 0.0f);

        prop.setBgCornerRadiusProgress(0);
        prop.setShowBackground(false);
        prop.setBackgroundBorder(0);

        prop.setBorderColorIndex(-1);
        // A border size of 50 is stored while setShowBorder(false) below keeps the border flag
        // off.
        prop.setBorderSize(50);
        prop.setColorBorder(0);

        prop.setShowBorder(false);
        prop.setBorderOpacity(255);

        prop.setBorderGradientColor(null, 0.0f);
        prop.setBorderGradient(false);

        prop.setStyleIndex(0);

        prop.setTextSpacing(0);

        prop.setLineSpacingAddition(1);
        prop.setLineSpacingMultiply(1.0f);

        prop.setBold(false);
        prop.setUnderLine(false);
        prop.setItalic(false);
        prop.setCenterLine(false);

        // Exactly one case flag is turned on: none-case true, the other three false.
        prop.setNoneCase(true);
        prop.setUpperCase(false);
        prop.setBothCase(false);
        prop.setLowerCase(false);

        prop.setNeonColor(-1);
        prop.setNeonColorIndex(-1);
        // Unlike the other gradient resets, which pass angle 0, the neon reset passes 50.
        prop.setGradientNeonColor(null, 50.0f);
        prop.setNeonRadius(10);
        prop.setNeonEnabled(false);

        // Per-letter coloring starts off: a null list and a false flag.
        prop.setEachTextColorList(null);
        prop.setHasPerLetterColors(false);

        return prop;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public boolean isUpperCase() {
        return isUpperCase;
    }

    public void setUpperCase(boolean upperCase) {
        isUpperCase = upperCase;
    }

    public boolean isNoneCase() {
        return isNoneCase;
    }

    public void setNoneCase(boolean noneCase) {
        isNoneCase = noneCase;
    }

    public boolean isLowerCase() {
        return isLowerCase;
    }

    public void setLowerCase(boolean lowerCase) {
        isLowerCase = lowerCase;
    }

    public boolean isBothCase() {
        return isBothCase;
    }

    public void setBothCase(boolean bothCase) {
        isBothCase = bothCase;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public boolean isUnderLine() {
        return isUnderLine;
    }

    public void setUnderLine(boolean underLine) {
        isUnderLine = underLine;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public boolean isCenterLine() {
        return isCenterLine;
    }

    public void setCenterLine(boolean centerLine) {
        isCenterLine = centerLine;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColorIndex() {
        return backgroundColorIndex;
    }

    public void setBackgroundColorIndex(int backgroundColorIndex) {
        this.backgroundColorIndex = backgroundColorIndex;
    }

    public boolean isTextColor() {
        return isTextColor;
    }

    public void setTextColor(boolean textColor) {
        isTextColor = textColor;
    }

    public boolean isTextGradient() {
        return isTextGradient;
    }

    public void setTextGradient(boolean textGradient) {
        isTextGradient = textGradient;
    }

    public boolean isTextBorder() {
        return isTextBorder;
    }

    public void setTextBorder(boolean textBorder) {
        isTextBorder = textBorder;
    }

    public boolean isTextShadow() {
        return isTextShadow;
    }

    public void setTextShadow(boolean textShadow) {
        isTextShadow = textShadow;
    }

    public boolean isTextBackground() {
        return isTextBackground;
    }

    public void setTextBackground(boolean textBackground) {
        isTextBackground = textBackground;
    }

    public boolean isShowBackground() {
        return isShowBackground;
    }

    public void setShowBackground(boolean showBackground) {
        isShowBackground = showBackground;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * Replaces the array reference and angle together. The array is stored, not copied, so later
     * changes to the caller's array show here. The one-argument overload further down changes only
     * the colors and keeps the angle.
     */
    public void setGradientColors(int[] gradientColors, float gradientAngle) {
        this.gradientColors = gradientColors;
        this.gradientAngle = gradientAngle;
    }

    /**
     * Writes the neon gradient fields, not the text gradient ones, despite the parameter names.
     */
    public void setGradientNeonColor(int[] gradientColors, float gradientAngle) {
        this.neonGradientColor = gradientColors;
        this.angleDegree = gradientAngle;
    }


    /**
     * Returns the same array as getGradientBackgroundColors.
     */
    public int[] getGradientBackgroundColor() {
        return gradientBackgroundColors;
    }

    /**
     * Sets background colors and angle together; setGradientBackgroundColors changes only the
     * colors and setGradientBackgroundAngle only the angle.
     */
    public void setGradientBackgroundColor(int[] gradientBackgroundColors, float gradientAngle) {
        this.gradientBackgroundColors = gradientBackgroundColors;
        this.gradientBackgroundAngle = gradientAngle;
    }

    public int[] getBorderGradientColor() {
        return borderGradientColor;
    }

    /**
     * Has the same effect as setGradientBorderColor: both write the border colors and their angle.
     */
    public void setBorderGradientColor(int[] borderGradientColor, float gradientAngle) {
        this.borderGradientColor = borderGradientColor;
        this.gradientBorderAngle = gradientAngle;
    }

    public float getGradientBackgroundAngle() {
        return gradientBackgroundAngle;
    }

    public void setGradientBackgroundAngle(float gradientBackgroundAngle) {
        this.gradientBackgroundAngle = gradientBackgroundAngle;
    }

    /**
     * No single-value setter exists for this angle; it changes only through setBorderGradientColor
     * or setGradientBorderColor.
     */
    public float getGradientBorderAngle() {
        return gradientBorderAngle;
    }

    public float getAngleDegree() {
        return angleDegree;
    }

    /**
     * Changes the neon gradient angle without touching its colors.
     */
    public void setAngleDegree(float angleDegree) {
        this.angleDegree = angleDegree;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Typeface getFontName() {
        return fontName;
    }

    public void setFontName(Typeface fontName) {
        this.fontName = fontName;
    }

    public String getFontFamilyPath() {
        return fontFamilyPath;
    }

    public void setFontFamilyPath(String fontFamilyPath) {
        this.fontFamilyPath = fontFamilyPath;
    }

    public int getFontCategoryIndex() {
        return fontCategoryIndex;
    }

    public void setFontCategoryIndex(int fontCategoryIndex) {
        this.fontCategoryIndex = fontCategoryIndex;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public int getPaddingWidth() {
        return paddingWidth;
    }

    public void setPaddingWidth(int paddingWidth) {
        this.paddingWidth = paddingWidth;
    }

    public int getPaddingHeight() {
        return paddingHeight;
    }

    public void setPaddingHeight(int paddingHeight) {
        this.paddingHeight = paddingHeight;
    }

    public boolean isBubbleBackgroundEnabled() {
        return isBubbleBackgroundEnabled;
    }

    public void setBubbleBackgroundEnabled(boolean bubbleBackgroundEnabled) {
        isBubbleBackgroundEnabled = bubbleBackgroundEnabled;
    }

    public int getBubbleIndex() {
        return bubbleIndex;
    }

    public void setBubbleIndex(int bubbleIndex) {
        this.bubbleIndex = bubbleIndex;
    }

    public int getBubblePaddingX() {
        return bubblePaddingX;
    }

    public void setBubblePaddingX(int bubblePaddingX) {
        this.bubblePaddingX = bubblePaddingX;
    }

    public int getBubblePaddingY() {
        return bubblePaddingY;
    }

    public void setBubblePaddingY(int bubblePaddingY) {
        this.bubblePaddingY = bubblePaddingY;
    }

    public int getBubbleImage() {
        return bubbleImage;
    }

    public void setBubbleImage(int bubbleImage) {
        this.bubbleImage = bubbleImage;
    }

    public int getBubbleMarginTop() {
        return bubbleMarginTop;
    }

    public void setBubbleMarginTop(int bubbleMarginTop) {
        this.bubbleMarginTop = bubbleMarginTop;
    }

    public int getBubbleMarginRight() {
        return bubbleMarginRight;
    }

    public void setBubbleMarginRight(int bubbleMarginRight) {
        this.bubbleMarginRight = bubbleMarginRight;
    }

    public int getBubbleMarginLeft() {
        return bubbleMarginLeft;
    }

    public void setBubbleMarginLeft(int bubbleMarginLeft) {
        this.bubbleMarginLeft = bubbleMarginLeft;
    }

    public int getBubbleMarginBottom() {
        return bubbleMarginBottom;
    }

    public void setBubbleMarginBottom(int bubbleMarginBottom) {
        this.bubbleMarginBottom = bubbleMarginBottom;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public int getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }

    public int getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    public int getTextColorIndex() {
        return textColorIndex;
    }

    public void setTextColorIndex(int textColorIndex) {
        this.textColorIndex = textColorIndex;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Overloads the boolean setTextColor, which writes isTextColor instead. An Integer argument
     * needs unboxing and so resolves here, while a boolean argument resolves to the flag setter.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getColorShadow() {
        return colorShadow;
    }

    public void setColorShadow(int colorShadow) {
        this.colorShadow = colorShadow;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getShadowDistance() {
        return shadowDistance;
    }

    public void setShadowDistance(int shadowDistance) {
        this.shadowDistance = shadowDistance;
    }

    public int getDx() {
        return dx;
    }

    public void setDx(int dx) {
        this.dx = dx;
    }

    public int getDy() {
        return dy;
    }

    public void setDy(int dy) {
        this.dy = dy;
    }

    public boolean isShadow() {
        return isShadow;
    }

    public void setShadow(boolean shadow) {
        isShadow = shadow;
    }

    public int getShadowAlpha() {
        return shadowAlpha;
    }

    public void setShadowAlpha(int shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public int getTextShadowIndex() {
        return textShadowIndex;
    }

    public void setTextShadowIndex(int textShadowIndex) {
        this.textShadowIndex = textShadowIndex;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(int backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
    }

    public boolean isSetBGGradient() {
        return setBGGradient;
    }

    public void setSetBGGradient(boolean setBGGradient) {
        this.setBGGradient = setBGGradient;
    }

    public int[] getGradientBackgroundColors() {
        return gradientBackgroundColors;
    }

    public void setGradientBackgroundColors(int[] gradientBackgroundColors) {
        this.gradientBackgroundColors = gradientBackgroundColors;
    }

    public int getBgCornerRadiusProgress() {
        return bgCornerRadiusProgress;
    }

    public void setBgCornerRadiusProgress(int bgCornerRadiusProgress) {
        this.bgCornerRadiusProgress = bgCornerRadiusProgress;
    }

    public int getBackgroundBorder() {
        return backgroundBorder;
    }

    public void setBackgroundBorder(int backgroundBorder) {
        this.backgroundBorder = backgroundBorder;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getBorderOpacity() {
        return BorderOpacity;
    }

    /**
     * Stores into BorderOpacity; the preset gives 255.
     */
    public void setBorderOpacity(int borderOpacity) {
        BorderOpacity = borderOpacity;
    }

    public int[] getGradientBorderColor() {
        return borderGradientColor;
    }

    /**
     * Performs the same writes as setBorderGradientColor.
     */
    public void setGradientBorderColor(int[] borderGradientColor, float gradientAngle) {
        this.borderGradientColor = borderGradientColor;
        this.gradientBorderAngle = gradientAngle;
    }


    public int getBorderColorIndex() {
        return borderColorIndex;
    }

    public void setBorderColorIndex(int borderColorIndex) {
        this.borderColorIndex = borderColorIndex;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }

    public int getColorBorder() {
        return colorBorder;
    }

    public void setColorBorder(int colorBorder) {
        this.colorBorder = colorBorder;
    }

    public int getTextShaderIndex() {
        return textShaderIndex;
    }

    public void setTextShaderIndex(int textShaderIndex) {
        this.textShaderIndex = textShaderIndex;
    }

    public Shader getTextShader() {
        return textShader;
    }

    public void setTextShader(Shader textShader) {
        this.textShader = textShader;
    }

    public int getSingleColor() {
        return singleColor;
    }

    public void setSingleColor(int singleColor) {
        this.singleColor = singleColor;
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    /**
     * Changes only the colors; gradientAngle keeps its previous value.
     */
    public void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
    }


    public float getGradientAngle() {
        return gradientAngle;
    }

    public void setGradientAngle(float gradientAngle) {
        this.gradientAngle = gradientAngle;
    }


    public Drawable getStartDrawable() {
        return startDrawable;
    }

    public void setStartDrawable(Drawable startDrawable) {
        this.startDrawable = startDrawable;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    public int getTextSizeProgress() {
        return textSizeProgress;
    }

    public void setTextSizeProgress(int textSizeProgress) {
        this.textSizeProgress = textSizeProgress;
    }

    public int getTextHeightProgress() {
        return textHeightProgress;
    }

    public void setTextHeightProgress(int textHeightProgress) {
        this.textHeightProgress = textHeightProgress;
    }

    public int getTextWidthProgress() {
        return textWidthProgress;
    }

    public void setTextWidthProgress(int textWidthProgress) {
        this.textWidthProgress = textWidthProgress;
    }

    public int getTextLineGaping() {
        return textLineGaping;
    }

    public void setTextLineGaping(int textLineGaping) {
        this.textLineGaping = textLineGaping;
    }

    public int getLineSpacingAddition() {
        return lineSpacingAddition;
    }

    public void setLineSpacingAddition(int lineSpacingAddition) {
        this.lineSpacingAddition = lineSpacingAddition;
    }

    public float getLineSpacingMultiply() {
        return lineSpacingMultiply;
    }

    public void setLineSpacingMultiply(float lineSpacingMultiply) {
        this.lineSpacingMultiply = lineSpacingMultiply;
    }

    public int getTextSpacing() {
        return textSpacing;
    }

    public void setTextSpacing(int textSpacing) {
        this.textSpacing = textSpacing;
    }

    /**
     * textSpacing in ems, as TextSticker draws it (textSpacing / 75): the letter spacing a
     * TextView takes.
     */
    public float getLetterSpacing() {
        // Example: textSpacing 15 gives 15 / 75f = 0.2. The float divisor matters, because integer
        // division would give 0 for every value below 75.
        return textSpacing / 75f;
    }

    public void setLetterSpacing(float letterSpacing) {
        // Math.round picks the nearest integer, so a value that is not a multiple of 1/75 em is
        // changed: 0.21 gives 15.75, stored as 16, which reads back as about 0.2133. Integer
        // values of textSpacing survive a round trip through these two methods unchanged.
        this.textSpacing = Math.round(letterSpacing * 75f);
    }


    public int[] getNeonGradientColor() {
        return neonGradientColor;
    }

    public void setNeonGradientColor(int[] neonGradientColor) {
        this.neonGradientColor = neonGradientColor;
    }

    public int getNeonRadius() {
        return neonRadius;
    }

    public void setNeonRadius(int neonRadius) {
        this.neonRadius = neonRadius;
    }

    public int getNeonColorIndex() {
        return neonColorIndex;
    }

    public void setNeonColorIndex(int neonColorIndex) {
        this.neonColorIndex = neonColorIndex;
    }

    public int getNeonColor() {
        return neonColor;
    }

    public void setNeonColor(int neonColor) {
        this.neonColor = neonColor;
    }

    public boolean isNeonEnabled() {
        return isNeonEnabled;
    }

    public void setNeonEnabled(boolean neonEnabled) {
        isNeonEnabled = neonEnabled;
    }

    public boolean isNeonGradient() {
        return isNeonGradient;
    }

    public void setNeonGradient(boolean neonGradient) {
        isNeonGradient = neonGradient;
    }

    public boolean isBorderGradient() {
        return isBorderGradient;
    }

    public void setBorderGradient(boolean borderGradient) {
        isBorderGradient = borderGradient;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public boolean isNullModel() {
        return isNullModel;
    }

    public void setNullModel(boolean nullModel) {
        isNullModel = nullModel;
    }

    public int getHighlightColorIndex() {
        return highlightColorIndex;
    }

    public void setHighlightColorIndex(int highlightColorIndex) {
        this.highlightColorIndex = highlightColorIndex;
    }

    //per text color feature
    public List<Integer> getEachTextColorList() {
        // Returns the stored list itself, so changes made through it alter this instance.
        return eachTextColorList;
    }

    /**
     * Stores the reference as passed; null is accepted and is what the preset uses.
     */
    public void setEachTextColorList(List<Integer> eachTextColorList) {
        this.eachTextColorList = eachTextColorList;
    }

    public boolean isHasPerLetterColors() {
        return hasPerLetterColors;
    }

    /**
     * Independent of eachTextColorList; the preset sets it false alongside a null list.
     */
    public void setHasPerLetterColors(boolean hasPerLetterColors) {
        this.hasPerLetterColors = hasPerLetterColors;
    }
}
