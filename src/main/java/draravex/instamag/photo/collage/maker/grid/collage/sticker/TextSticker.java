/*
 * Renders a user-styled block of text as a movable sticker, built from an AddTextProperties
 * bundle. refreshTextSticker copies that bundle into fields and into four TextPaints (fill,
 * outline, glow and shadow), converting dp values to pixels as it goes. resizeText applies the
 * case transform, builds one StaticLayout per paint with a shared wrap width, and computes the
 * sticker size. When a bubble drawable is present, it also shrinks the text size to fit inside it.
 * draw paints the backgrounds and then the shadow, glow, outline and fill layouts under the
 * sticker matrix. Most setters return this for chaining, and many of them trigger a reflow.
 */
package draravex.instamag.photo.collage.maker.grid.collage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import draravex.instamag.photo.collage.maker.grid.model.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;

import java.util.List;
import java.util.Locale;

/**
 * Supplies its own width, height and drawing to Sticker; placement comes from getMatrix(), which
 * draw concatenates onto the canvas before painting anything.
 */
public  class TextSticker extends Sticker {

    private final Context context;
    private Drawable backgroundDrawable;
    /**
     * Template fill paint for the plain background. draw copies it each frame and sets alpha and a
     * shader or color on the copy, so this instance only keeps its fill style and anti-alias flag.
     */
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text;
    /**
     * Main fill layout and the only one that carries per-letter color spans; its width and height
     * also drive text placement and the text gradient in draw.
     */
    private StaticLayout layout;
    private Drawable startDrawable;
    private int paddingWidth;
    private int paddingHeight;
    private float drawableTextSpacing = 10;

    /**
     * Outline pass: mirrors textPaint's font settings and is switched to STROKE in draw;
     * borderLayout uses the same wrap width, so its glyphs sit exactly over the fill layout.
     */
    private TextPaint borderPaint;
    private StaticLayout borderLayout;
    /**
     * Insets in pixels from the bubble drawable's edges to its text area; resizeText uses them to
     * size the layout and draw uses them to place the text, so both agree. refreshTextSticker
     * overwrites these defaults.
     */
    private float marginLeft = 80;
    private float marginTop = 20;
    private float marginRight = 80;
    private float marginBottom = 20;
    private TextPaint textPaint;
    /**
     * Alpha from 0 to 255, applied to the fill and neon passes and to the gradient outline at draw
     * time rather than kept in the paints.
     */
    private int textAlpha;
    /**
     * Alpha for the plain background; it is zero by default, so the filled rectangle stays
     * invisible until a value is set.
     */
    private int backgroundAlpha = 0;
    private int backgroundColor;
    private float dy = 0.0f;
    private boolean showBackground;
    private int backgroundBorder;
    private int strokeColor;
    private float strokeWidth;
    private boolean showBorder;
    private Layout.Alignment alignment;
    private float lineSpacingMultiply = 1.0f;
    private float lineSpacingAddition = 0.0f;
    private List colorList;
    private int startIndex;
    private int endIndex;
    private int singleColor;
    /**
     * Computed size in pixels, written by resizeText and directly by setTextWidth and
     * setTextHeight; getWidth and getHeight may report larger values taken from the drawables.
     */
    private int stickerWidth;
    private int stickerHeight;
    private StickerView stickerView;
    private int textColor;
    public AddTextProperties addTextProperties;

    /**
     * Plain rounded box behind the text. The paddings enlarge the computed size only when there is
     * no bubble drawable, and refreshTextSticker takes the corner radius from the background
     * border setting.
     */
    private boolean bubbleBackgroundEnabled = false;
    private int bubblePaddingX = 0;
    private int bubblePaddingY = 0;
    private int bubbleCornerRadius = 0;

    /**
     * Glow and shadow each have their own paint and layout, so blur mask filters and offsets never
     * reach the fill paint.
     */
    private TextPaint neonPaint;
    private TextPaint shadowPaint;
    private StaticLayout neonLayout;
    private StaticLayout shadowLayout;

    private int shadowColor;
    private int shadowRadius;
    private int shadowAlpha = 0;
    /**
     * Shadow offset in polar form; updateShadowOffset turns it into the pixel offsets shadowDx and
     * shadowDy.
     */
    private float shadowDistance;
    private int shadowAngle;

    private int neonColor;
    private float neonRadius;
    /**
     * With two or more colors this replaces neonColor with a shader; setNeonColor resets it to
     * null.
     */
    private int[] neonGradientColors = null;
    private float neonGradientAngle = 0f;
    /**
     * Written only by setGradientBackgroundColor, which also toggles the properties' background
     * gradient flag that draw checks.
     */
    private int[] bgGradientColors = null;
    private float bgGradientAngle = 0f;

    private View view = null;

    /**
     * Text after the case transform; resizeText lays out this value, never the raw text field.
     */
    private CharSequence displayText;
    /**
     * When these flags are changed through their setters, enabling one clears the others;
     * updateDisplayText checks upper, then lower, then sentence case.
     */
    private boolean originalCase = true;
    private boolean uppercaseEnabled = false;
    private boolean lowercaseEnabled = false;
    private boolean sentenceCaseEnabled = false;
    private float textSizePx;
    private int shadowDx;
    private int shadowDy;
    private boolean neonEnabled = false;
    private ToolType stickerType = ToolType.IS_NORMAL_STICKER;
    /**
     * A value of zero or less makes resizeText fall back to 8sp as the lower fitting bound;
     * likewise a maxWidth of zero or less means a 300dp wrap width, and a positive maxWidth caps
     * the sticker width.
     */
    private float minTextSize;
    private int maxWidth;
    private float letterSpacing;
    private boolean highlight;
    public String shadPrefKey;


    /**
     * Creates only the background, neon and shadow paints. textPaint, borderPaint and all layouts
     * stay null until refreshTextSticker runs, so that call must come before draw or before any
     * setter that touches those paints.
     */
    public TextSticker(Context context, StickerView stickerView) {
        super();
        this.context = context;
        this.stickerView = stickerView;
        bgPaint.setStyle(Paint.Style.FILL);
        neonPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // initialize defaults
        this.addTextProperties = AddTextProperties.getDefaultProperties();
    }

    /**
     * stickerView stays null here, so the refresh can only invalidate through the optional view
     * field; refreshTextSticker substitutes default properties when given null.
     */
    public TextSticker(Context context, AddTextProperties addTextProperties) {
        this.context = context;

        neonPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG);

        refreshTextSticker(addTextProperties);
    }

    /**
     * Copies the font settings from textPaint, so textPaint must already exist. It then installs a
     * blur mask. BlurMaskFilter rejects a radius of zero or less, so a non-positive neonRadius
     * becomes 1.
     */
    private void updateNeonPaint() {
        if (neonPaint == null) {
            neonPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        neonPaint.setTextSize(textPaint.getTextSize());
        neonPaint.setTypeface(textPaint.getTypeface());
        neonPaint.setLetterSpacing(textPaint.getLetterSpacing());
        neonPaint.setTextSkewX(textPaint.getTextSkewX());
        neonPaint.setFakeBoldText(textPaint.isFakeBoldText());
        neonPaint.setUnderlineText(textPaint.isUnderlineText());
        neonPaint.setStrikeThruText(textPaint.isStrikeThruText());
        neonPaint.setStyle(Paint.Style.FILL);

        float radius = neonRadius > 0 ? neonRadius : 1;
        BlurMaskFilter blurMask = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        neonPaint.setMaskFilter(blurMask);

        // apply gradient if available
        if (this.neonGradientColors != null && this.neonGradientColors.length >= 2) {
            // The gradient uses the layout size at call time, which is zero by zero when no layout
            // exists. The vector starts at the layout's top-left corner and runs width times cos
            // and height times sin of the angle. For example, angle 0 on a 200x50 layout runs from
            // (0,0) to (200,0), and angle 90 runs from (0,0) to (0,50).
            float layoutWidth =   layout != null ? layout.getWidth() : 0;
            float layoutHeight =  layout != null ? layout.getHeight() : 0;
            double neonAngleDegrees = this.neonGradientAngle;
            double neonAngleRadians = Math.toRadians(neonAngleDegrees);

            float layoutX =(float) (layoutWidth * Math.cos(neonAngleRadians));
            float layoutCos = (float) (layoutHeight * Math.sin(neonAngleRadians));
            LinearGradient neonShader = new LinearGradient(
                    0,
                    0,
                    layoutX,
                    layoutCos,
                    neonGradientColors,
                    null,
                    Shader.TileMode.CLAMP);
            // With a shader set, the paint color only contributes its alpha, so white lets the
            // gradient colors show unchanged.
            neonPaint.setColor(Color.WHITE);
            neonPaint.setShader(neonShader);
        } else {
            // Clear any earlier gradient, which would otherwise keep overriding the solid
            // neonColor.
            neonPaint.setShader(null);
            neonPaint.setColor(neonColor);
            // note: alpha will be set by textAlpha in draw()
        }
    }

    // create shadow paint from shadow properties
    private void updateShadowPaint() {
        // Folds shadowAlpha into the alpha channel, replacing whatever alpha shadowColor had; for
        // example, shadowColor 0xFF000000 with shadowAlpha 128 gives 0x80000000.
        if (addTextProperties != null && addTextProperties.isShadow()) {
            int colorWithAlpha = Color.argb(
                    shadowAlpha,
                    Color.red(shadowColor),
                    Color.green(shadowColor),
                    Color.blue(shadowColor)
            );

            shadowPaint.setColor(colorWithAlpha);


            // BlurMaskFilter rejects a radius of zero or less, so a non-positive shadowRadius
            // yields a hard-edged shadow with no filter.
            if (shadowRadius > 0) {
                shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));
            } else {
                shadowPaint.setMaskFilter(null); // No blur
            }

            // Stroke like the border if showBorder is true
            if (showBorder) {
                shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else {
                shadowPaint.setStyle(Paint.Style.FILL);
            }

            shadowPaint.setStrokeJoin(Paint.Join.ROUND);
            shadowPaint.setStrokeWidth(strokeWidth);
        } else {
            // If shadow is disabled, reset paint
            shadowPaint.setColor(Color.TRANSPARENT);
            // The transparent color set just above is what draw tests to skip the shadow pass
            // entirely.
            shadowPaint.setMaskFilter(null);
            shadowPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setStrokeWidth(0f);
        }
    }

    /**
     * Upper case beats lower case, and lower beats sentence case. With none enabled, displayText
     * is the original CharSequence with any spans it carries; every other branch yields a plain
     * String. Upper and lower case use the device's default locale.
     */
    private void updateDisplayText() {
        if (text == null) {
            displayText = null;
        } else if (uppercaseEnabled) {
            displayText = text.toString().toUpperCase(Locale.getDefault());
        } else if (lowercaseEnabled) {
            displayText = text.toString().toLowerCase(Locale.getDefault());
        } else if (sentenceCaseEnabled) {
            displayText = toSentenceCase(text.toString());
        } else {
            displayText = text;
        }
    }

    /**
     * scaledDensity includes the user's font scale, so text sizes follow the system font setting.
     * dpToPx below uses density alone and truncates toward zero; for example, 10dp at density 2.75
     * gives 27.
     */
    private float spToPx(float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
    /**
     * Lowercases everything, then capitalizes the first letter of the text and the first letter
     * after each '.', '!' or '?'. Spaces and digits in between keep the flag armed. For example,
     * "hello. WORLD? 3 yes" becomes "Hello. World? 3 Yes".
     */
    private String toSentenceCase(String input) {
        if (input.isEmpty()) return input;
        StringBuilder result = new StringBuilder(input.toLowerCase(Locale.getDefault()));
        boolean capitalizeNext = true;

        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            if (capitalizeNext && Character.isLetter(c)) {
                result.setCharAt(i, Character.toUpperCase(c));
                capitalizeNext = false;
            } else if (c == '.' || c == '!' || c == '?') {
                capitalizeNext = true;
            }
        }
        return result.toString();
    }

    /**
     * Polar-to-Cartesian conversion truncated to whole pixels. Angle 45 with distance 10 gives dx
     * 7 and dy 7; angle 180 gives dx -10 and dy 0. The canvas y axis points down, so positive
     * angles move the shadow downward.
     */
    private void updateShadowOffset() {
        float angleRad = (float) Math.toRadians(shadowAngle);
        float distance = shadowDistance;
        shadowDx = (int) (distance * Math.cos(angleRad));
        shadowDy = (int) (distance * Math.sin(angleRad));
        updateShadowPaint();  // recalculate shadow paint when dx/dy changes
    }
    /**
     * Runs every frame under the sticker matrix and paints back to front. It draws the bubble
     * drawable, the rounded box and the plain or gradient background, then the start icon. At the
     * text origin it draws the shadow, the neon glow, the outline and finally the fill, so later
     * passes cover earlier ones.
     */
    @Override
    public void draw(Canvas canvas) {
        Matrix matrix = getMatrix();
        canvas.save();
        canvas.concat(matrix);

        // The StaticLayout's width is the wrap width chosen in resizeText, not the longest line,
        // so the alignment below positions that whole box.
        int textWidth = 0, textHeight = 0;
        if (layout != null) {
            textWidth = layout.getWidth();
            textHeight = layout.getHeight();
        }

        float currentY;
        // By default the text area is the whole sticker minus padding on both sides; the bubble
        // branch below replaces this with the drawable's inner rectangle.
        float currentX = paddingWidth;
        float availableWidth =
                getWidth() - 2 * paddingWidth;
        float availableHeight =
                getHeight() - 2 * paddingHeight;

        // Draw view background
        if (backgroundDrawable != null) {
            // The drawable is centered at its intrinsic size, and the text area is that rectangle
            // minus margins and padding. For example, a 400x300 drawable with margins 80/20 and
            // padding 10 gives currentX 90, currentY 30 and an area of 220 by 240.
            int drawW = backgroundDrawable.getIntrinsicWidth();
            int drawH = backgroundDrawable.getIntrinsicHeight();
            float bgLeft = (getWidth() - drawW) / 2f;
            float bgTop = (getHeight() - drawH) / 2f;
            float bgRight = bgLeft + drawW;
            float bgBottom = bgTop + drawH;
            backgroundDrawable.setBounds((int) bgLeft, (int) bgTop,
                    (int) bgRight, (int) bgBottom);
            backgroundDrawable.draw(canvas);

            RectF textRect = new RectF(bgLeft + marginLeft,bgTop + marginTop,
                    bgRight - marginRight, bgBottom - marginBottom);
            currentX  = textRect.left + paddingWidth;
            currentY  = textRect.top + paddingHeight;
            availableWidth  = textRect.width() - 2 * paddingWidth;
            availableHeight = textRect.height() - 2 * paddingHeight;
        } else {
            currentY = paddingHeight;
        }

        // The start icon takes its width plus the spacing off the left of the text area, which
        // mirrors the width reduction in resizeText.
        if (startDrawable != null) {
            currentX += startDrawable.getIntrinsicWidth() + drawableTextSpacing;
            availableWidth -= startDrawable.getIntrinsicWidth() + drawableTextSpacing;
        }

        // Bubble background if enabled
        if (bubbleBackgroundEnabled) {
            // No color is set on this paint, so the box uses a new Paint's default color at full
            // opacity over the whole sticker.
            Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bubblePaint.setAlpha(255);
            bubblePaint.setStyle(Paint.Style.FILL);
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, bubbleCornerRadius, bubbleCornerRadius, bubblePaint);
        }

        // Background color if enabled
        if (showBackground && backgroundDrawable == null) {
            // Working on a copy keeps this frame's alpha and shader out of the template bgPaint.
            // This pass is skipped whenever a bubble drawable is present.
            Paint bgPaintWithAlpha = new Paint(bgPaint);
            bgPaintWithAlpha.setAlpha(backgroundAlpha);
            // The gradient crosses the sticker through its center, from the side opposite the
            // angle to the side the angle points at. On a 200x100 sticker, angle 0 runs from
            // (0,50) to (200,50) and angle 90 runs from (100,0) to (100,100).
            if (addTextProperties != null && addTextProperties.isSetBGGradient() && bgGradientColors != null && bgGradientColors.length > 1) {
                float w = getWidth(), h = getHeight();
                double angle = Math.toRadians(bgGradientAngle);
                float startX = (float) (w / 2.0 + w / 2.0 * Math.cos(angle + Math.PI));
                float startY = (float) (h / 2.0 + h / 2.0 * Math.sin(angle + Math.PI));
                float endX = (float) (w / 2.0 + w / 2.0 * Math.cos(angle));
                float endY = (float) (h / 2.0 + h / 2.0 * Math.sin(angle));
                Shader bgShader = new LinearGradient(startX, startY, endX, endY,
                        bgGradientColors, null, Shader.TileMode.CLAMP);
                bgPaintWithAlpha.setShader(bgShader);
            } else {
                bgPaintWithAlpha.setShader(null);
                // setARGB also replaces the alpha, so backgroundAlpha wins over any alpha stored
                // in backgroundColor.
                bgPaintWithAlpha.setARGB(backgroundAlpha, Color.red(backgroundColor),
                        Color.green(backgroundColor), Color.blue(backgroundColor));
            }
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                    backgroundBorder, backgroundBorder, bgPaintWithAlpha);
        }

        if (startDrawable != null) {
            // The icon sits at the left padding, and its top is marginTop plus half of the height
            // left over in getHeight(). getHeight() already counts the icon plus the top and
            // bottom margins.
            int w = startDrawable.getIntrinsicWidth();
            int h = startDrawable.getIntrinsicHeight();

            int offsetX = paddingWidth;

            int y = (int) (marginTop + (getHeight() - h) / 2f);

            startDrawable.setBounds(
                    offsetX,
                    y,
                    offsetX + w,
                    y + h
            );
            startDrawable.draw(canvas);
        }

        // Text gradient
        if (addTextProperties != null && addTextProperties.isTextGradient() && addTextProperties.getGradientColors() != null && addTextProperties.getGradientColors().length >= 2) {
            double angleDegrees = addTextProperties.getGradientAngle();
            double angleRadians = Math.toRadians(angleDegrees);
            double endRadians = angleRadians + Math.PI; // Opposite side

            float gradW = textWidth;
            float gradH = textHeight;
            float gradCx = gradW / 2.0f;
            float gradCy = gradH / 2.0f;

            float startX = (float) (gradCx + (gradW / 2.0) * Math.cos(endRadians));
            float startY = (float) (gradCy + (gradH / 2.0) * Math.sin(endRadians));
            float endX = (float) (gradCx + (gradW / 2.0) * Math.cos(angleRadians));
            float endY = (float) (gradCy + (gradH / 2.0) * Math.sin(angleRadians));

            LinearGradient gradient = new LinearGradient(startX, startY,
                    endX, endY, addTextProperties.getGradientColors(), null, Shader.TileMode.REPEAT);
            textPaint.setShader(gradient);
        } else {
            textPaint.setShader(null);
            textPaint.setColor(textColor);  // <-- restore solid color
        }


        float textX;
        // Left alignment starts at currentX, which already includes the margins, the padding and
        // the icon width and spacing when a start icon is present.
        if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            // Example with currentX 10, availableWidth 300 and textWidth 200: normal gives 10,
            // opposite gives 110 and center gives 60. With a start icon, centering also adds half
            // the icon width plus spacing.
            textX = currentX;
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            textX = currentX + availableWidth - textWidth;
        } else {
            textX = currentX + (availableWidth - textWidth) / 2f;
            if (startDrawable != null) {
                textX += (drawableTextSpacing + startDrawable.getIntrinsicWidth()) / 2f;
            }
        }

        // Centers the layout box vertically in the text area; every layout draws from its own
        // origin, so this single translate lines up all the passes that follow.
        float textY = currentY + (availableHeight - textHeight) / 2f;
        canvas.translate(textX, textY);

        // The shadow pass is skipped while its color is transparent. Its style, stroke and color
        // are set again here from the current fields, and save/restore keeps the shadow offset
        // from reaching the later passes.
        if (addTextProperties != null && addTextProperties.isShadow() && shadowLayout != null
                && shadowPaint.getColor() != Color.TRANSPARENT) {
            canvas.save();
            canvas.translate(shadowDx, shadowDy);  // Apply shadow offset
            shadowPaint.setStyle(showBorder ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
            shadowPaint.setStrokeWidth(strokeWidth);
            shadowPaint.setStrokeJoin(Paint.Join.ROUND);
            // shadowAlpha is merged into the shadow color
            shadowPaint.setColor(Color.argb(shadowAlpha, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor)));
            shadowLayout.draw(canvas);
            canvas.restore();
        }

        if (neonEnabled && neonLayout != null) {
            // Under a gradient shader the color is white so the gradient stays pure; otherwise it
            // is the neon color from addTextProperties. Either way the alpha then follows
            // textAlpha.
            neonPaint.setColor(neonGradientColors != null && neonGradientColors.length >= 2
                    ? Color.WHITE : addTextProperties.getNeonColor());
            neonPaint.setAlpha(textAlpha);
            neonPaint.setStyle(Paint.Style.FILL);
            neonLayout.draw(canvas);
        }

        if (showBorder && borderLayout != null) {
            // Stroke settings are applied each frame. textAlpha is applied only in the gradient
            // branch, while the solid branch uses strokeColor's own alpha through setColor.
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeJoin(Paint.Join.ROUND);
            borderPaint.setStrokeWidth(strokeWidth);

            if (addTextProperties != null && addTextProperties.isBorderGradient() && addTextProperties.getGradientBorderColor() != null && addTextProperties.getGradientBorderColor().length >= 2) {
                // Same center-through-box gradient as the fill, but sized to borderLayout and
                // clamped rather than repeated beyond its endpoints.
                float borderW = borderLayout.getWidth();
                float borderH = borderLayout.getHeight();

                float borderAngleDeg1 = addTextProperties.getGradientBorderAngle();
                double borderAngleRad = Math.toRadians(borderAngleDeg1);
                double borderAngleRadOpp = borderAngleRad + Math.PI;
                float borderStartX = (float) (borderW / 2.0f + (borderW / 2.0) * Math.cos(borderAngleRadOpp));
                float borderStartY = (float) (borderH / 2.0f + (borderH / 2.0) * Math.sin(borderAngleRadOpp));
                float borderEndX = (float) (borderW / 2.0f + (borderW / 2.0) * Math.cos(borderAngleRad));
                float borderEndY = (float) (borderH / 2.0f + (borderH / 2.0) * Math.sin(borderAngleRad));

                LinearGradient borderGradient1 = new LinearGradient(
                        borderStartX,
                        borderStartY,
                        borderEndX,
                        borderEndY,
                        addTextProperties.getGradientBorderColor(),
                        null,
                        Shader.TileMode.CLAMP);
                borderPaint.setShader(borderGradient1);
                borderPaint.setAlpha(textAlpha);
            } else {
                borderPaint.setShader(null);
                borderPaint.setColor(strokeColor);
            }

            borderLayout.draw(canvas);
        }

        // The fill is drawn last, so it covers the inner half of the centered outline stroke and
        // the middle of the glow.
        textPaint.setAlpha(textAlpha);
        textPaint.setStyle(Paint.Style.FILL);
        if (layout != null) layout.draw(canvas);

        // Matches the save at the top, which removes the sticker matrix and the text translation
        // before other stickers draw.
        canvas.restore();
    }

    public AddTextProperties getAddTextProperties() {
        return addTextProperties;
    }

    @Override
    public int getHeight() {
        // Returns the tallest of the computed height, the bubble drawable's height, and the start
        // icon plus top and bottom margins. For example, stickerHeight 60 with a 40px icon and
        // margins 20+20 gives 80.
        int backgroundHeight = backgroundDrawable != null ? backgroundDrawable.getIntrinsicHeight() : 0;
        int startHeight = startDrawable != null
                ? startDrawable.getIntrinsicHeight() + (int) (marginTop + marginBottom) : 0;
        return Math.max(stickerHeight, Math.max(backgroundHeight, startHeight));
    }

    public String getShadPrefKey() {
        return shadPrefKey;
    }

    @Override
    public ToolType getStickerType() {
        return stickerType;
    }

    @Override
    public int getWidth() {
        // A bubble drawable fixes the width at its intrinsic width, even if resizeText computed a
        // wider stickerWidth.
        return backgroundDrawable != null ? backgroundDrawable.getIntrinsicWidth() : stickerWidth;
    }

    public void invalidateSticker() {
        // Does nothing while view is null.
        if (view != null) view.invalidate();
    }


    /**
     * Rebuilds the whole sticker from a property bundle, and the order of the steps matters.
     * Paints are recreated first, so every setter writes into fresh paints. setBackgroundColor
     * clears the gradient flag before setGradientBackgroundColor can set it again. Many setters
     * reflow along the way with partial state; the final resizeText rebuilds everything from the
     * complete state.
     */
    public void refreshTextSticker(AddTextProperties addTextProperties) {
        // 0) store properties
        if (addTextProperties == null) {
            this.addTextProperties = AddTextProperties.getDefaultProperties();
        } else {
            this.addTextProperties = addTextProperties;
        }

        // 1) recreate paints
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        neonPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        // 2) always re-apply font properties into our paints
        setTextSize(this.addTextProperties.getTextSize());
        setTypeface(this.addTextProperties.getFontName());
        // Only stores the spacing on the sticker and shadow paint; resizeText copies it into every
        // paint before laying out.
        setLetterSpacing(this.addTextProperties.getTextSpacing() / 75f);
        setItalic(this.addTextProperties.isItalic());
        setBold(this.addTextProperties.isBold());
        setUnderLine(this.addTextProperties.isUnderLine());
        setCenterLine(this.addTextProperties.isCenterLine());

        // 3) sync neon, border & shadow paints
        neonPaint.setTextSize(textPaint.getTextSize());
        neonPaint.setTypeface(textPaint.getTypeface());
        neonPaint.setLetterSpacing(textPaint.getLetterSpacing());
        neonPaint.setTextSkewX(textPaint.getTextSkewX());
        neonPaint.setFakeBoldText(textPaint.isFakeBoldText());
        neonPaint.setUnderlineText(textPaint.isUnderlineText());
        neonPaint.setStrikeThruText(textPaint.isStrikeThruText());
        neonPaint.setStyle(Paint.Style.FILL);

        borderPaint.setTextSize(textPaint.getTextSize());
        borderPaint.setTypeface(textPaint.getTypeface());
        borderPaint.setLetterSpacing(textPaint.getLetterSpacing());
        borderPaint.setTextSkewX(textPaint.getTextSkewX());
        borderPaint.setFakeBoldText(textPaint.isFakeBoldText());
        borderPaint.setUnderlineText(textPaint.isUnderlineText());
        borderPaint.setStrikeThruText(textPaint.isStrikeThruText());

        shadowPaint.setTextSize(textPaint.getTextSize());
        shadowPaint.setTypeface(textPaint.getTypeface());
        shadowPaint.setLetterSpacing(textPaint.getLetterSpacing());
        shadowPaint.setTextSkewX(textPaint.getTextSkewX());
        shadowPaint.setFakeBoldText(textPaint.isFakeBoldText());
        shadowPaint.setUnderlineText(textPaint.isUnderlineText());
        shadowPaint.setStrikeThruText(textPaint.isStrikeThruText());
        shadowPaint.setStyle(Paint.Style.FILL);

        // 4) cache any other per-instance fields
        setTextWidth(this.addTextProperties.getTextWidth());
        setTextHeight(this.addTextProperties.getTextHeight());
        setText(this.addTextProperties.getText());
        // Paddings, the corner radius and the bubble paddings arrive in dp and become whole pixels
        // here; margins pass through unchanged.
        setPaddingWidth(dpToPx(context, this.addTextProperties.getPaddingWidth()));
        setPaddingHeight(dpToPx(context, this.addTextProperties.getPaddingHeight()));

        setBackgroundBorder(dpToPx(context, this.addTextProperties.getBackgroundBorder()));
        // The shadow angle is read from getDx. updateShadowOffset converts angle and distance into
        // pixel offsets and rebuilds the shadow paint from the current showBorder and strokeWidth.
        // setStrokeWidth and setShowBorder further down rebuild it again.
        shadowColor = this.addTextProperties.getColorShadow();
        shadowRadius = this.addTextProperties.getRadius();
        shadowAlpha = this.addTextProperties.getShadowAlpha();
        shadowDistance = this.addTextProperties.getShadowDistance();
        shadowAngle = this.addTextProperties.getDx();
        dy=this.addTextProperties.getDy();

        updateShadowOffset();
        setNeonEnabled(this.addTextProperties.isNeonEnabled());
        // A neon gradient needs the flag on and at least two colors; otherwise a solid color is
        // used. Both paths set the radius after the colors, so updateNeonPaint ends up running
        // with both values.
        if (this.addTextProperties.isNeonEnabled() &&
                this.addTextProperties.getNeonGradientColor() != null &&
                this.addTextProperties.getNeonGradientColor().length >= 2) {
            setNeonGradientColors(this.addTextProperties.getNeonGradientColor(), this.addTextProperties.getAngleDegree());
            setNeonRadius(this.addTextProperties.getNeonRadius());
            setNeonEnabled(this.addTextProperties.isNeonEnabled());
        } else {
            setNeonColor(this.addTextProperties.getNeonColor());
            setNeonRadius(this.addTextProperties.getNeonRadius());
            setNeonEnabled(this.addTextProperties.isNeonEnabled());
        }

        setBubbleBackgroundEnabled(this.addTextProperties.isBubbleBackgroundEnabled());
        setBubblePaddingX(dpToPx(context, this.addTextProperties.getBubblePaddingX()));
        setBubblePaddingY(dpToPx(context, this.addTextProperties.getBubblePaddingY()));
        setBubbleCornerRadius(dpToPx(context, this.addTextProperties.getBackgroundBorder()));
        // The start icon is rasterized into a fixed 40-pixel square. A bubble image resource id of
        // 0 means no bubble; any other id is loaded, halved in both dimensions and installed, and
        // installing it reflows the text.
        setStartDrawable(resizeDrawable1(context, this.addTextProperties.getStartDrawable()));
        if (this.addTextProperties.getBubbleImage() != 0) {
            Drawable rawDrawable = context.getDrawable(this.addTextProperties.getBubbleImage());
            Drawable resizedDrawable = resizeDrawable(context, rawDrawable);
            setDrawable(resizedDrawable);
        } else {
            setDrawable(null);
        }

        setMarginLeft(this.addTextProperties.getBubbleMarginLeft());
        setMarginTop(this.addTextProperties.getBubbleMarginTop());
        setMarginRight(this.addTextProperties.getBubbleMarginRight());
        setMarginBottom(this.addTextProperties.getBubbleMarginBottom());
        // Alpha, background flags and colors are only stored here, and draw reads them on every
        // frame.
        setTextAlpha(this.addTextProperties.getTextAlpha());
        setShowBackground(this.addTextProperties.isShowBackground());
        setBackgroundColor(this.addTextProperties.getBackgroundColor());
        setBackgroundAlpha(this.addTextProperties.getBackgroundAlpha());
        setColorList(this.addTextProperties.getEachTextColorList());
        setStartIndex(this.addTextProperties.getStartIndex());
        setEndIndex(this.addTextProperties.getEndIndex());
        setSingleColor(this.addTextProperties.getSingleColor());
        setTextColor(this.addTextProperties.getTextColor());
        setTextAlign(this.addTextProperties.getTextAlign());
        setTextShare(this.addTextProperties.getTextShader());
        setStrokeColor(this.addTextProperties.getColorBorder());
        setStrokeWidth(this.addTextProperties.getBorderSize()/6f);
        setShowBorder(this.addTextProperties.isShowBorder());
        // Addition comes first and the multiplier second, matching setLineSpacing's parameter
        // order.
        setLineSpacing(this.addTextProperties.getLineSpacingAddition(), this.addTextProperties.getLineSpacingMultiply());
        // Must stay after setBackgroundColor, which clears the background gradient flag; this call
        // turns the flag back on when two or more colors are given.
        setGradientBackgroundColor(this.addTextProperties.getGradientBackgroundColor(), this.addTextProperties.getGradientAngle());
        setBorderGradientColors(this.addTextProperties.getGradientBorderColor(), this.addTextProperties.getGradientBorderAngle());
        // Each case setter that is enabled clears the others, so if the bundle has several case
        // flags set, the last enabled call in this sequence wins.
        setOriginalCaseEnabled(this.addTextProperties.isNoneCase());
        setUppercaseEnabled(this.addTextProperties.isUpperCase());
        setLowercaseEnabled(this.addTextProperties.isLowerCase());
        setSentenceCaseEnabled(this.addTextProperties.isBothCase());
        setDrawableTextSpacing(drawableTextSpacing);

        // Without a usable text gradient, the fill paint gets the solid text color again, the same
        // rule draw applies on every frame.
        if (!(this.addTextProperties.isTextGradient() && this.addTextProperties.getGradientColors() != null && this.addTextProperties.getGradientColors().length >= 2)) {
            // ensure solid color when no gradient is active

            textPaint.setShader(null);
            textPaint.setColor(this.addTextProperties.getTextColor());

            }

        // 5) reflow text & redraw
        resizeText();
        invalidateSticker();
        if (stickerView != null) {
            stickerView.invalidate();
        }
    }


    /**
     * Returns null for a null drawable or one with no intrinsic size, leaving the sticker without
     * a bubble. Otherwise it renders the drawable into a bitmap at half its intrinsic size, so
     * 800x600 becomes 400x300. The input's bounds are changed as a side effect.
     */
    public Drawable resizeDrawable(Context context, Drawable input) {
        if (input == null || input.getIntrinsicWidth() <= 0 || input.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(input.getIntrinsicWidth() / 2, input.getIntrinsicHeight() / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        input.setBounds(0, 0, input.getIntrinsicWidth() / 2, input.getIntrinsicHeight() / 2);
        input.draw(canvas);
        return new BitmapDrawable(context.getResources(), bmp);
    }

    /**
     * Rasterizes the icon into a fixed 40x40 pixel bitmap regardless of its aspect ratio; like
     * resizeDrawable, it rejects null or sizeless input and changes the input's bounds.
     */
    public Drawable resizeDrawable1(Context context, Drawable input) {
        if (input == null || input.getIntrinsicWidth() <= 0 || input.getIntrinsicHeight() <= 0) {
            return null;
        }

        addTextProperties.getTextHeight();
        int height = 40;
        Bitmap bitmap = Bitmap.createBitmap(height,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        input.setBounds(0, 0, height, height);
        input.draw(canvas);

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Rebuilds all four layouts and the sticker size from displayText and the current fields. For
     * empty or null text, the size comes from the bubble drawable or the padding alone, and every
     * layout is set to null, so draw skips all text passes.
     */
    public TextSticker resizeText() {
        if (displayText == null || displayText.length() <= 0) {
            if (backgroundDrawable != null) {
                stickerWidth = backgroundDrawable.getIntrinsicWidth();
                stickerHeight = backgroundDrawable.getIntrinsicHeight();
            } else {
                // No text and no background: size comes from the padding only
                stickerWidth = paddingWidth * 2;
                stickerHeight = paddingHeight * 2;
            }

            layout = null;
            borderLayout = null;
            neonLayout = null;
            shadowLayout = null;
            return this;
        }

        String textStr = displayText.toString();
        CharSequence transformed = displayText;

        if (addTextProperties.isHasPerLetterColors()) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(displayText);
            transformed = spannable;

            int singleColor = addTextProperties.getSingleColor();
            int start = addTextProperties.getStartIndex();
            int end = addTextProperties.getEndIndex();

            // Colors cycle over non-whitespace characters only. For example, colors [red, green]
            // on "a b c" make a red, b green and c red, and the spaces take no color.
            if (addTextProperties.getEachTextColorList() != null && !addTextProperties.getEachTextColorList().isEmpty()) {
                int index = 0;
                for (int i = 0; i < displayText.length(); i++) {
                    char ch = displayText.charAt(i);
                    if (!Character.isWhitespace(ch)) {
                        int color = addTextProperties.getEachTextColorList().get(index);
                        spannable.setSpan(new ForegroundColorSpan(color), i, i + 1, 33);
                        index++;
                        if (index == addTextProperties.getEachTextColorList().size()) {
                            index = 0;
                        }
                    }
                }
            } else {
                // A single colored range is applied only when 0 ≤ start < end ≤ text length; any
                // other range is ignored and the text stays in the paint color.
                if (start >= 0 && end <= displayText.length() && start < end) {
                    spannable.setSpan(new ForegroundColorSpan(singleColor), start, end, 33);
                }
            }
        }

        // Letter spacing is pushed into every paint here. Paint alignment stays LEFT because
        // StaticLayout positions each line itself from the alignment argument.
        textPaint.setLetterSpacing(letterSpacing);
        borderPaint.setLetterSpacing(letterSpacing);
        shadowPaint.setLetterSpacing(letterSpacing);
        if (neonPaint != null) {
            neonPaint.setLetterSpacing(letterSpacing);
        }
        Paint.Align paintAlign = Paint.Align.LEFT;
        textPaint.setTextAlign(paintAlign);
        borderPaint.setTextAlign(paintAlign);
        shadowPaint.setTextAlign(paintAlign);
        if (neonPaint != null) {
            neonPaint.setTextAlign(paintAlign);
        }

        // The outline starts solid with no shader, and draw installs the border gradient when one
        // is configured.
        borderPaint.setColor(strokeColor);
        borderPaint.setShader(null);

        // This preview color is then reworked by updateShadowPaint, which sets it to transparent
        // when shadows are off.
        int shadowPreviewColor = Color.argb(shadowAlpha, Color.red(shadowColor),
                Color.green(shadowColor), Color.blue(shadowColor));

        shadowPaint.setColor(shadowPreviewColor);
        shadowPaint.setShader(null);
        updateShadowPaint();
        int layoutWidth;
        int layoutHeight;
        // Inside a bubble, the wrap width is the drawable width minus margins, padding and any
        // icon. For example, 400 minus 80+80 minus 2×10 gives 220. Both dimensions are clamped to
        // at least 1 so a small bubble never gives a zero or negative size.
        if (backgroundDrawable != null) {
            layoutWidth = (int)
                    (backgroundDrawable.getIntrinsicWidth() - marginLeft - marginRight)
                            - 2 * paddingWidth;
            if (startDrawable != null) {
                layoutWidth -= (startDrawable.getIntrinsicWidth() + drawableTextSpacing);
            }
            if (layoutWidth <= 0) layoutWidth = 1;

            layoutHeight = (int)
                    (backgroundDrawable.getIntrinsicHeight() - marginTop - marginBottom)
                            - 2 * paddingHeight;
            if (layoutHeight <= 0) layoutHeight = 1;
        } else {
            // Without a bubble, text wraps at maxWidth or 300dp minus padding and icon, and height
            // is unbounded, so no fitting happens.
            int usableWidth = (maxWidth > 0) ? maxWidth : dpToPx(context, 300);
            layoutWidth = usableWidth - 2 * paddingWidth;
            if (startDrawable != null) {
                layoutWidth -= (startDrawable.getIntrinsicWidth() + drawableTextSpacing);
            }
            if (layoutWidth <= 0) layoutWidth = 1;
            layoutHeight = Integer.MAX_VALUE;
        }

        // The fitted size never exceeds textSizePx. If textSizePx is already at or below the lower
        // bound, the loop does not run and textSizePx is used.
        float chosenSizePx = textSizePx;
        if (backgroundDrawable != null) {
            // binary search for the largest text size whose layout fits inside the bubble drawable
            float minSizePx = (minTextSize > 0) ? minTextSize : spToPx(8f);
            float currentPx = chosenSizePx;
            chosenSizePx = Math.min(minSizePx, textSizePx);
            float step = 0.5f;

            // This is a bisection between the lower bound and textSizePx. For example, with 60 and
            // 20, midpoint 40 fits so the lower bound becomes 40; midpoint 50 is too tall so the
            // upper bound becomes 50; and so on until the gap is 0.5 or less. The result is the
            // last midpoint that fit, or the lower bound if none did.
            while ((currentPx - minSizePx) > step) {
                float midPx = (currentPx + minSizePx) / 2f;
                textPaint.setTextSize(midPx);

                StaticLayout tempLayout = new StaticLayout(
                        transformed,
                        textPaint,
                        layoutWidth,
                        alignment,
                        lineSpacingMultiply,
                        lineSpacingAddition,
                        true
                );

                if (tempLayout.getHeight() <= layoutHeight) {
                    minSizePx = midPx;
                    chosenSizePx = minSizePx;
                } else {
                    currentPx = midPx;
                }
            }
        }
        textPaint.setTextSize(chosenSizePx);
        borderPaint.setTextSize(chosenSizePx);
        shadowPaint.setTextSize(chosenSizePx);
        if (neonPaint != null) {
            neonPaint.setTextSize(chosenSizePx);
        }
        // Only the main layout gets the spans; the outline, shadow and glow layouts use plain
        // strings, so they draw in their own paint colors.
        layout = new StaticLayout(transformed, textPaint, layoutWidth, alignment,
                lineSpacingMultiply, lineSpacingAddition, true);
        borderLayout = new StaticLayout(displayText.toString(), borderPaint, layoutWidth, alignment,
                lineSpacingMultiply, lineSpacingAddition, true);

        shadowLayout = new StaticLayout(displayText.toString(), shadowPaint, layoutWidth, alignment,
                lineSpacingMultiply, lineSpacingAddition, true);

        neonLayout = (neonPaint != null)
                ? new StaticLayout(textStr, neonPaint, layoutWidth, alignment,
                lineSpacingMultiply, lineSpacingAddition, true)
                : null;

        // With a bubble, the size is the larger of the drawable and the text box plus padding and
        // icon, and is also at least as tall as the icon plus margins.
        if (backgroundDrawable != null) {
            float bgW = (float) backgroundDrawable.getIntrinsicWidth();
            float textFullW = (float) (layout != null ? layout.getWidth() + 2 * paddingWidth : 0);
            if (startDrawable != null) {
                textFullW += (startDrawable.getIntrinsicWidth() + drawableTextSpacing);
            }
            stickerWidth = (int) Math.max(bgW, textFullW);

            int bgH = backgroundDrawable.getIntrinsicHeight();
            int textH = (layout != null ? layout.getHeight() + 2 * paddingHeight : 0);
            stickerHeight = Math.max(bgH, textH);
            if (startDrawable != null) {
                stickerHeight = Math.max(stickerHeight, (int) (marginTop + marginBottom) + startDrawable.getIntrinsicHeight());
            }
        } else {
            // Without a bubble, the sticker shrinks to its longest line. Lines of 120 and 180
            // pixels with padding 10 and a 40-pixel icon plus 10 spacing give a width of 250.
            int maxLineWidth = 0;
            if (layout != null) {
                for (int i = 0; i < layout.getLineCount(); i++) {
                    int w = (int) layout.getLineWidth(i);
                    if (w > maxLineWidth) maxLineWidth = w;
                }
            }
            int calculatedWidth = maxLineWidth + 2 * paddingWidth;
            if (startDrawable != null) {
                calculatedWidth += (startDrawable.getIntrinsicWidth() + drawableTextSpacing);
            }
            int calculatedHeight = (layout != null
                    ? layout.getHeight() + 2 * paddingHeight
                    : 2 * paddingHeight);

            // Bubble padding is added on both sides, so a bubblePaddingX of 12 widens the sticker
            // by 24.
            if (bubbleBackgroundEnabled) {
                stickerWidth = calculatedWidth + 2 * bubblePaddingX;
                stickerHeight = calculatedHeight + 2 * bubblePaddingY;
            } else {
                stickerWidth = calculatedWidth;
                stickerHeight = calculatedHeight;
            }

            if (startDrawable != null) {
                stickerHeight = Math.max(stickerHeight,
                        (int) (marginTop + marginBottom) + startDrawable.getIntrinsicHeight());
            }

            // A positive maxWidth caps the final width, even after bubble padding is added.
            if (maxWidth > 0 && stickerWidth > maxWidth) {
                stickerWidth = maxWidth;
            }
        }

        return this;
    }


    @Override
    public TextSticker setAlpha(int alpha) {
        // draw later resets the alpha of each text paint through setAlpha or setColor, so only the
        // two drawables keep this value across frames.
        textPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
        if (neonPaint != null) neonPaint.setAlpha(alpha);
        if (backgroundDrawable != null) backgroundDrawable.setAlpha(alpha);
        if (startDrawable != null) startDrawable.setAlpha(alpha);
        return this;
    }

    public TextSticker setBackgroundAlpha(int alpha){
        this.backgroundAlpha=alpha;
        return this;

    }



    public TextSticker setBackgroundBorder(int backgroundBorder) {
        // Corner radius in pixels for the plain rounded background, used in both corner
        // directions.
        this.backgroundBorder = backgroundBorder;

        return this;
    }


    public TextSticker setBackgroundColor(int backgroundColor) {
        // A solid color turns the background gradient off, so draw takes the solid branch until a
        // gradient is set again.
        this.backgroundColor = backgroundColor;
        if (addTextProperties != null) addTextProperties.setSetBGGradient(false);
        invalidateSticker();

        return this;
    }

    public TextSticker setBold(boolean bold) {
        // Fake bold widens the glyphs, so the text reflows to keep the wrap and size correct.
        textPaint.setFakeBoldText(bold);
        borderPaint.setFakeBoldText(bold);
        shadowPaint.setFakeBoldText(bold);
        if (neonPaint != null) neonPaint.setFakeBoldText(bold);
        resizeText(); // reflow since width changes
        return this;
    }

    public TextSticker setBorderGradientColors(int[] bgGradientColors, float bgGradientAngle) {


        return this;
    }

    public TextSticker setBubbleBackgroundEnabled(boolean enabled) {
        // Stored only; the next resizeText applies the flag and the paddings to the computed size,
        // and draw reads the radius.
        this.bubbleBackgroundEnabled = enabled;
        return this;
    }

    public TextSticker setBubbleCornerRadius(int radius) {
        this.bubbleCornerRadius = radius;
        return this;
    }

    public TextSticker setBubblePaddingX(int x) {
        this.bubblePaddingX = x;
        return this;
    }

    public TextSticker setBubblePaddingY(int y) {
        this.bubblePaddingY = y;
        return this;
    }

    public TextSticker setCenterLine(boolean centerLine) {
        // Strike-through applies to every pass, so the outline and shadow carry the line too.
        textPaint.setStrikeThruText(centerLine);
        borderPaint.setStrikeThruText(centerLine);
        shadowPaint.setStrikeThruText(centerLine);
        if (neonPaint != null) neonPaint.setStrikeThruText(centerLine);
        resizeText();
        return this;
    }

    public void setColorList(List<Integer> list) {
        this.colorList = list;
    }

    public TextSticker setDrawable(Drawable drawable) {
        // Bounds are set to the intrinsic size. The text then reflows, because the sticker size
        // and the wrap width both depend on the bubble.
        this.backgroundDrawable = drawable;
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        invalidateSticker();
        resizeText();
        return this;
    }

    public TextSticker setDrawableTextSpacing(float drawableTextSpacing) {
        // The spacing between icon and text reduces the wrap width, so the text reflows.
        this.drawableTextSpacing = drawableTextSpacing;
        resizeText();
        invalidateSticker();
        return this;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public TextSticker setGradientBackgroundColor(int[] colors, float angleDegrees) {
        // Clear or set gradient background
        if (colors == null || colors.length <= 1) {
            bgGradientColors = null;
            if (addTextProperties != null) addTextProperties.setSetBGGradient(false);
        } else {
            bgGradientColors = colors;
            bgGradientAngle = angleDegrees;
            if (addTextProperties != null) addTextProperties.setSetBGGradient(true);
        }
        return this;
    }

    public void setHighlight(boolean isHighlight) {
        this.highlight = isHighlight;
    }

    public TextSticker setItalic(boolean italic) {

        if (italic) {
            textPaint.setTextSkewX(-0.35f);
            borderPaint.setTextSkewX(-0.35f);
            shadowPaint.setTextSkewX(-0.35f);
            if (neonPaint != null) neonPaint.setTextSkewX(-0.35f);
        } else {
            textPaint.setTextSkewX(0);
            borderPaint.setTextSkewX(0);
            shadowPaint.setTextSkewX(0);
            if (neonPaint != null) neonPaint.setTextSkewX(0);
        }
        resizeText();
        return this;
    }

    public TextSticker setLetterSpacing(float letterSpacing) {
        // Only the shadow paint picks up the spacing now; the other paints get it at the next
        // resizeText.
        this.letterSpacing = letterSpacing;
        shadowPaint.setLetterSpacing(letterSpacing);
        return this;
    }

    public TextSticker setLineSpacing(float add, float mult) {
        lineSpacingMultiply = mult;
        lineSpacingAddition = add;

        resizeText();
        return this;
    }

    public TextSticker setLowercaseEnabled(boolean enabled) {
        // Disabling only clears this flag and never switches another case mode back on, which
        // leaves the original text when nothing else is set.
        this.lowercaseEnabled = enabled;
        if (enabled) {
            originalCase = false;
            uppercaseEnabled = false;
            sentenceCaseEnabled = false;
        }
        updateDisplayText();
        resizeText();
        return this;
    }

    public void setMarginBottom(float f) {
        // Margins are stored without a reflow; the next resizeText and every draw read them.
        this.marginBottom = f;
    }

    public void setMarginLeft(float f) {
        this.marginLeft = f;
    }

    public void setMarginRight(float f) {
        this.marginRight = f;
    }

    public void setMarginTop(float f) {
        this.marginTop = f;
    }

    public TextSticker setNeonColor(int neonColor) {
        // Clears any neon gradient, so the solid color applies from the next draw.
        this.neonColor = neonColor;
        this.neonGradientColors = null;
        updateNeonPaint();
        return this;
    }

    public TextSticker setNeonEnabled(boolean enabled) {
        // The neon layout is built either way; this flag only decides whether draw runs the glow
        // pass.
        this.neonEnabled = enabled;
        updateNeonPaint();  // apply neon style when enabled
        resizeText();       // re-layout text
        return this;
    }

    public TextSticker setNeonGradientColors(int[] colors, float angleDegrees) {
        // If fewer than two colors are given, updateNeonPaint falls back to the solid neonColor,
        // which has just been set to transparent.
        this.neonColor = Color.TRANSPARENT;
        this.neonGradientColors = colors;
        this.neonGradientAngle = angleDegrees;
        updateNeonPaint();
        return this;
    }

    public TextSticker setNeonRadius(float radius) {
        this.neonRadius = radius;
        updateNeonPaint();
        return this;
    }

    public TextSticker setOriginalCaseEnabled(boolean enabled) {
        // Enabling this turns off the other case modes, so displayText becomes the raw text.
        this.originalCase = enabled;
        if (enabled) {
            uppercaseEnabled = false;
            lowercaseEnabled = false;
            sentenceCaseEnabled = false;
        }
        updateDisplayText();
        resizeText();
        return this;
    }

    public TextSticker setPaddingHeight(int paddingHeight) {
        this.paddingHeight = paddingHeight;
        // Layout height depends on paddingHeight, request resize to update sizes.
        resizeText();
        return this;
    }

    public TextSticker setPaddingWidth(int paddingWidth) {
        this.paddingWidth = paddingWidth;
        // Layout width depends on paddingWidth, request resize.
        resizeText();
        return this;
    }

    public TextSticker setSentenceCaseEnabled(boolean enabled) {
        this.sentenceCaseEnabled = enabled;
        if (enabled) {
            originalCase = false;
            uppercaseEnabled = false;
            lowercaseEnabled = false;
        }
        updateDisplayText();
        resizeText();
        return this;
    }

    public void setShadPrefKey(String shadPrefKey) {
        this.shadPrefKey = shadPrefKey;
    }

    public TextSticker setShowBackground(boolean show) {
        // Ignored while a bubble drawable is set, because draw paints the plain background only
        // when there is no drawable.
        this.showBackground = show;

        return this;
    }

    public TextSticker setShowBorder(boolean show) {
        // Rebuilds the shadow paint, whose fill or stroke style follows showBorder.
        this.showBorder = show;
        updateShadowPaint();
        return this;
    }

    public void setSingleColor(int singleColor) {
        this.singleColor = singleColor;
    }

    public TextSticker setStartDrawable(Drawable startDrawable) {
        // The icon changes the wrap width and the sticker size, so the text reflows before the
        // redraw.
        this.startDrawable = startDrawable;
        resizeText();
        invalidateSticker();

        return this;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setStickerType(ToolType stickerType) {
        this.stickerType = stickerType;
    }

    public TextSticker setStrokeColor(int strokeColor) {
        // Read by the next resizeText and by draw's solid outline branch.
        this.strokeColor = strokeColor;
        return this;
    }

    public TextSticker setStrokeWidth(float strokeWidth) {
        // The width feeds the outline stroke and the matching shadow stroke, so the shadow paint
        // is rebuilt before the reflow.
        this.strokeWidth = strokeWidth;
        updateShadowPaint();

        resizeText();
        return this;
    }

    public TextSticker setText(String text) {
        // Text is cut to its first 84 characters only while a bubble drawable is set. Null text
        // leads resizeText into its empty-text path.
        if (this.backgroundDrawable != null && text != null && text.length() > 84) {
            this.text = text.substring(0, 84);
        } else {
            this.text = text;
        }
        updateDisplayText();
        return resizeText();
    }

    public TextSticker setTextAlign(int textAlign) {
        // Code 2 maps to normal, 3 to opposite and 4 to center; any other value also centers the
        // text.
        switch (textAlign) {
            case 2:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 3:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case 4:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            default:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
        }
        resizeText();
        return this;
    }

    public TextSticker setTextAlpha(int alpha) {
        // Stored only; draw applies it to the fill, neon and gradient outline on each frame.
        this.textAlpha = alpha;

        return this;
    }

    public TextSticker setTextColor(int color) {
        // Drops any fill shader so the new solid color shows; draw still applies a configured text
        // gradient over it.
        this.textColor = color;
        textPaint.setShader(null);
        textPaint.setColor(this.textColor);
        updateDisplayText();
        resizeText();
        invalidateSticker();
        return this;
    }

    public TextSticker setTextHeight(int height) {
        // Overwritten by the next resizeText, and getHeight may still report more than this value.
        this.stickerHeight = height;

        return this;
    }

    public TextSticker setTextShare(Shader shader){
        textPaint.setShader(shader);
        borderPaint.setShader(shader);

        return this;

    }

    public TextSticker setTextSize(int spSize) {
        // Converts to pixels and stores the result without reflowing; the new size takes effect at
        // the next resizeText.
        this.textSizePx = spToPx(spSize);
        return this;
    }


    public TextSticker setTextWidth(int width) {
        this.stickerWidth = width;

        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        // The typeface changes every glyph's metrics, so all four paints get it and the text
        // reflows.
        textPaint.setTypeface(typeface);
        borderPaint.setTypeface(typeface);
        shadowPaint.setTypeface(typeface);

        if (neonPaint != null) neonPaint.setTypeface(typeface);
        resizeText();
        return this;
    }

    public TextSticker setUnderLine(boolean b) {
        // Underline applies to every pass, so the outline and shadow are underlined as well.
        textPaint.setUnderlineText(b);
        borderPaint.setUnderlineText(b);
        shadowPaint.setUnderlineText(b);
        if (neonPaint != null) neonPaint.setUnderlineText(b);
        resizeText();
        return this;
    }

    public TextSticker setUppercaseEnabled(boolean enabled) {
        // Enabling this clears the other case modes, and the text is upper-cased in the default
        // locale before reflowing.
        this.uppercaseEnabled = enabled;
        if (enabled) {
            originalCase = false;
            lowercaseEnabled = false;
            sentenceCaseEnabled = false;
        }
        updateDisplayText();
        resizeText();
        return this;
    }
}
