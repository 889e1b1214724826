package draravex.instamag.photo.collage.maker.grid.filters.sketch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Sobel edge lines plus two diagonal hatch sets, blended over the original by intensity.
 * setSketchLevel drives every other uniform, so it is the main control.
 */
public class GPUImageCrossHatchFilter extends GPUImageFilter {

    private int sketchBrightnessLocation;
    private float sketchBrightness = 1.0f; // Default brightness for the sketch lines

    private int sketchContrastLocation;
    private float sketchContrast = 1.0f; // Default contrast for the sketch lines

    private int intensityLocation;
    /**
     * Also serves as the shader's intensity. No separate intensity field exists.
     */
    private float sketchLevel = 0.5f; // Controls overall sketch effect strength

    private int hatchDensityLocation; // How close the main hatching lines are
    /**
     * These field defaults only last until onInitialized. setSketchLevel then overwrites them, so
     * at level 0.5 density becomes 0.215 rather than 0.1.
     */
    private float hatchDensity = 0.1f;

    private int hatchThicknessLocation; // The thickness of the hatching lines
    private float hatchThickness = 0.003f;

    private int lineThresholdLocation; // Threshold for edge detection
    private float lineThreshold = 0.2f;

    private int contrastBoostLocation; // Boost for stronger line definition
    private float contrastBoost = 1.5f;

    private int noiseScaleLocation; // Jitter applied to the hatching coordinates
    private float noiseScale = 0.01f;

    private int imageSizeLocation;
    private float imageSizeWidth = 1.0f;
    private float imageSizeHeight = 1.0f;

    public GPUImageCrossHatchFilter() {
        // A hard black-to-white step gives a Sobel gx of up to 4. Edge magnitudes above
        // lineThreshold + 0.05 turn fully black. uv is the pixel position times hatchDensity, so
        // the stripes repeat every 1/density pixels; at 0.215 that is about 4.65 px. Each stripe
        // covers 2 * dynamicHatchThickness of a period, and in pure black the thickness is four
        // times the base, so 0.005 becomes 0.02, a 4% band. (1 - gray)^2 * 5 reaches 1 at gray of
        // about 0.553, so full hatching applies only at or below that value. Paper noise removes
        // up to 0.1.
        super(NO_FILTER_VERTEX_SHADER,
                "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float intensity;\n" + // 0.0 no sketch, 1.0 full sketch

                        "uniform float hatchDensity;\n" +     // Controls how tight the hatching lines are
                        "uniform float hatchThickness;\n" +   // Controls the base thickness of the hatching lines
                        "uniform float lineThreshold;\n" +    // Threshold for defining crisp lines (higher = more subtle, lower = more lines)
                        "uniform float contrastBoost;\n" +    // A boost for the final contrast of lines
                        "uniform float noiseScale;\n" +       // Jitter applied to the hatching coordinates
                        "uniform vec2 imageSize;\n" +         // To get texel size
                        "uniform float sketchBrightness;\n" + // Brightness for the sketch lines
                        "uniform float sketchContrast;\n" +   // Contrast for the sketch lines

                        "float rand(vec2 co){\n" +
                        "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                        "}\n" +

                        "void main() {\n" +
                        "    // Calculate the size of a single texel (pixel) for sampling neighboring pixels.\n" +
                        "    vec2 texelSize = vec2(1.0 / imageSize.x, 1.0 / imageSize.y);\n" +

                        "    // Get the color of the current pixel from the input image.\n" +
                        "    vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                        "    // Convert the color to grayscale using a standard luminance formula.\n" +
                        "    float gray = dot(color, vec3(0.299, 0.587, 0.114));\n" +

                        "    // Initialize gradient components for edge detection.\n" +
                        "    float gx = 0.0;\n" +
                        "    float gy = 0.0;\n" +

                        "    // Sample grayscale values of neighboring pixels using texelSize offset.\n" +
                        "    // These samples are used for the Sobel operator to detect edges.\n" +
                        "    float c_tl = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0, -1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_t  = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 0.0, -1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_tr = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 1.0, -1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_l  = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0,  0.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_r  = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 1.0,  0.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_bl = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0,  1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_b  = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 0.0,  1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_br = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 1.0,  1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +

                        "    // Apply Sobel operator to calculate horizontal (gx) and vertical (gy) gradients.\n" +
                        "    gx = (c_tr + 2.0 * c_r + c_br) - (c_tl + 2.0 * c_l + c_bl);\n" +
                        "    gy = (c_bl + 2.0 * c_b + c_br) - (c_tl + 2.0 * c_t + c_tr);\n" +

                        "    // Calculate the magnitude of the edge. Higher magnitude means a stronger edge.\n" +
                        "    float edgeMagnitude = sqrt(gx * gx + gy * gy);\n" +

                        "    // Create a sketch line effect: 1.0 for non-edges, 0.0 for strong edges.\n" +
                        "    // smoothstep creates a smooth transition, making lines less aliased.\n" +
                        "    // The range for smoothstep is narrowed to 0.05 for sharper lines.\n" +
                        "    float sketchLine = 1.0 - smoothstep(lineThreshold, lineThreshold + 0.05, edgeMagnitude); \n" +
                        "    // Boost contrast of lines: raising to a power makes darker lines even darker.\n" +
                        "    sketchLine = pow(sketchLine, contrastBoost); \n" +

                        "    // Initialize hatching effect to fully white (1.0).\n" +
                        "    float hatching = 1.0;\n" +
                        "    // Scale texture coordinates for hatching density.\n" +
                        "    vec2 uv = textureCoordinate * imageSize * hatchDensity;\n" +
                        "    // Add random noise to UV coordinates to make hatching lines irregular and hand-drawn like.\n" +
                        "    uv += (rand(uv * 123.45) - 0.5) * noiseScale;\n" +

                        "    // Dynamically adjust hatch thickness and density based on the grayscale value.\n" +
                        "    // Darker areas will have thicker and denser lines for more pronounced shading.\n" +
                        "    // Increased multipliers for more aggressive dynamic adjustment.\n" +
                        "    float dynamicHatchThickness = hatchThickness * (1.0 + (1.0 - gray) * 3.0); // Thicker in darks\n" +
                        "    float dynamicHatchDensity = hatchDensity * (1.0 + (1.0 - gray) * 2.0); // Denser in darks\n" +

                        "    // Generate diagonal hatching lines (45 degrees).\n" +
                        "    // fract(uv.x + uv.y) creates repeating diagonal patterns.\n" +
                        "    // step functions create lines of a specific thickness.\n" +
                        "    float line1 = fract(uv.x + uv.y);\n" +
                        "    line1 = step(0.5 - dynamicHatchThickness, line1) * step(line1, 0.5 + dynamicHatchThickness);\n" +
                        "    hatching = min(hatching, 1.0 - line1); // Combine with existing hatching, taking the darker value.\n" +

                        "    // Generate other diagonal hatching lines (-45 degrees).\n" +
                        "    float line2 = fract(uv.x - uv.y);\n" +
                        "    line2 = step(0.5 - dynamicHatchThickness, line2) * step(line2, 0.5 + dynamicHatchThickness);\n" +
                        "    hatching = min(hatching, 1.0 - line2);\n" +

                        "    // Blend the hatching effect: stronger effect (more visible lines) in darker areas.\n" +
                        "    // The '5.0' multiplier makes this blending more aggressive.\n" +
                        "    // `pow((1.0 - gray), 2.0)` emphasizes darker areas more for hatching.\n" +
                        "    float grayInfluence = pow((1.0 - gray), 2.0); \n" +
                        "    hatching = mix(1.0, hatching, clamp(grayInfluence * 5.0, 0.0, 1.0)); \n" +

                        "    // Combine sketch lines and hatching: take the darker of the two to ensure both are visible.\n" +
                        "    float finalSketch = min(sketchLine, hatching); \n" +

                        "    // Apply overall brightness and contrast to the sketch before mixing with original color.\n" +
                        "    finalSketch = pow(finalSketch, sketchContrast); // Apply contrast\n" +
                        "    finalSketch = finalSketch * sketchBrightness;   // Apply brightness\n" +

                        "    // Add fine-grain paper noise for texture.\n" +
                        "    // Slightly reduced noise intensity for a more subtle texture.\n" +
                        "    float paperNoise = rand(textureCoordinate * 200.0) * 0.1; \n" +
                        "    finalSketch = finalSketch - paperNoise; // Subtract noise to create subtle variations and texture.\n" +
                        "    finalSketch = clamp(finalSketch, 0.0, 1.0); // Clamp values to stay within 0-1 range.\n" +

                        "    // Final color blending: mix the grayscale sketch effect with the original color.\n" +
                        "    // 'intensity' controls how much of the sketch effect is applied.\n" +
                        "    // If intensity is 1.0, it's a pure sketch. If 0.0, it's the original image.\n" +
                        "    vec3 finalColor = mix(vec3(finalSketch), color, 1.0 - intensity);\n" +
                        "    gl_FragColor = vec4(finalColor, 1.0);\n" +
                        "}"
        );
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        hatchDensityLocation = GLES20.glGetUniformLocation(getProgram(), "hatchDensity");
        hatchThicknessLocation = GLES20.glGetUniformLocation(getProgram(), "hatchThickness");
        lineThresholdLocation = GLES20.glGetUniformLocation(getProgram(), "lineThreshold");
        contrastBoostLocation = GLES20.glGetUniformLocation(getProgram(), "contrastBoost");
        noiseScaleLocation = GLES20.glGetUniformLocation(getProgram(), "noiseScale");
        imageSizeLocation = GLES20.glGetUniformLocation(getProgram(), "imageSize");
        sketchBrightnessLocation = GLES20.glGetUniformLocation(getProgram(), "sketchBrightness");
        sketchContrastLocation = GLES20.glGetUniformLocation(getProgram(), "sketchContrast");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends every derived uniform now that the locations are valid. Values passed to
        // individual setters before this point are replaced.
        setSketchLevel(sketchLevel); // Set initial intensity
        // Still the 1.0 placeholder unless onOutputSizeChanged has already run.
        setImageSize(imageSizeWidth, imageSizeHeight); // Set initial image size
    }

    private void setImageSize(final float width, final float height) {
        imageSizeWidth = width;
        imageSizeHeight = height;
        setFloatVec2(imageSizeLocation, new float[]{width, height});
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        setImageSize((float) width, (float) height);
    }

    /**
     * Sets the number of traces in the hatching.
     * @param newValue Default: 0.1f
     */
    public void setHatchDensity(float newValue) {
        hatchDensity = newValue;
        setFloat(hatchDensityLocation, hatchDensity);
    }

    /**
     * Sets the thickness of the hatching lines.
     * @param newValue Default: 0.003f
     */
    public void setHatchThickness(float newValue) {
        hatchThickness = newValue;
        setFloat(hatchThicknessLocation, hatchThickness);
    }

    /**
     * Controls the overall intensity of the sketch effect over the original image.
     * 0.0 (no sketch) to 1.0 (full sketch)
     * This directly maps to `setSketchLevel`.
     * @param newValue Default: 0.5f
     */
    public void setIntensity(float newValue) {
        // Intensity and sketch level are the same control. Calling this overrides whatever the
        // individual setters last sent.
        setSketchLevel(newValue); // Map to the more comprehensive setSketchLevel
    }

    /**
     * Sets the threshold for edge detection to define crisp black lines.
     * A higher value means less prominent lines, a lower value means more lines will be detected.
     * @param newValue Default: 0.2f
     */
    public void setLineThreshold(float newValue) {
        lineThreshold = newValue;
        setFloat(lineThresholdLocation, lineThreshold);
    }

    /**
     * Sets the strength of the sketch lines + contrast.
     * @param newValue Default: 1.5f
     */
    public void setContrastBoost(float newValue) {
        contrastBoost = newValue;
        setFloat(contrastBoostLocation, contrastBoost);
    }

    /**
     * Sets the amount of random jitter applied to the hatching coordinates.
     * @param newValue Default: 0.01f
     */
    public void setNoiseScale(float newValue) {
        noiseScale = newValue;
        setFloat(noiseScaleLocation, noiseScale);
    }

    /**
     * Sets the brightness of the overall sketch lines.
     * Affects how strong the lines appear regardless of underlying image brightness.
     * @param newValue Default: 1.0f
     */
    public void setSketchBrightness(float newValue) {
        sketchBrightness = newValue;
        setFloat(sketchBrightnessLocation, sketchBrightness);
    }

    /**
     * Sets the contrast of the sketch lines. Higher values make lines more stark (darker darks, lighter lights).
     * @param newValue Default: 1.0f
     */
    public void setSketchContrast(float newValue) {
        sketchContrast = newValue;
        setFloat(sketchContrastLocation, sketchContrast);
    }

    /**
     * This method acts as a master control.
     * The 'sketchLevel' value (0.0 to 1.0) is used to control
     * various internal parameters of the sketch effect and
     * also directly sets the mix intensity with the original image.
     * @param val Overall sketch effect level. Range 0.0 (no sketch) to 1.0 (strong sketch).
     */
    public void setSketchLevel(float val) {
        // Out-of-range input is pinned: 2.0 becomes 1.0 and -1.0 becomes 0.0. Every mapping below
        // assumes a value in 0..1.
        float clampedVal = Math.max(0.0f, Math.min(1.0f, val));
        sketchLevel = clampedVal;

        // Map sketchLevel to various internal parameters for a more nuanced effect

        // Hatch density: Higher sketchLevel -> denser lines (more "scratched")
        float minHatchDens = 0.08f;
        float maxHatchDens = 0.35f;
        // Linear from 0.08 to 0.35. At 0.5 it gives 0.215, a stripe period of about 4.65 px.
        setHatchDensity(minHatchDens + (maxHatchDens - minHatchDens) * clampedVal);

        // Hatch thickness: Higher sketchLevel -> thinner lines (more delicate)
        float minHatchThick = 0.002f;
        // Thickness falls as the level rises: 0.008 at 0, 0.005 at 0.5 and 0.002 at 1.
        float maxHatchThick = 0.008f;
        // Inverse relationship: higher val -> smaller thickness
        setHatchThickness(maxHatchThick - (maxHatchThick - minHatchThick) * clampedVal);

        // Line Threshold: Higher sketchLevel -> lower threshold (more aggressive edge detection)
        float minLineThresh = 0.15f;
        // Threshold falls as the level rises, so more edges turn black: 0.5 at 0, 0.325 at 0.5 and
        // 0.15 at 1.
        float maxLineThresh = 0.5f;
        // Inverse relationship: higher val -> smaller threshold (more lines)
        setLineThreshold(maxLineThresh - (maxLineThresh - minLineThresh) * clampedVal);

        // Contrast Boost: Higher sketchLevel -> more stark lines
        float minContrastBoost = 1.5f;
        float maxContrastBoost = 4.0f;
        // At 0.5 this gives 2.75. Because it is used as a power, a half-dark line value of 0.5
        // drops to about 0.149.
        setContrastBoost(minContrastBoost + (maxContrastBoost - minContrastBoost) * clampedVal);

        // Noise Scale: Higher sketchLevel -> more irregular hatching
        float minNoiseScale = 0.01f;
        float maxNoiseScale = 0.05f;
        // At 0.5 this gives 0.03. The jitter moves uv by at most half this amount, which is a
        // fraction of one stripe period.
        setNoiseScale(minNoiseScale + (maxNoiseScale - minNoiseScale) * clampedVal);

        // Sketch Brightness: darker for stronger sketch
        float baseBrightness = 1.0f;
        float maxBrightnessReduction = 0.2f;
        // At 0.5 this gives 0.9, so blank paper peaks at 0.9 before the paper noise is subtracted.
        setSketchBrightness(baseBrightness - maxBrightnessReduction * clampedVal);

        // Sketch Contrast: A boost to sketch contrast for more defined lines
        float baseContrast = 1.0f;
        float maxContrastBoostSketch = 2.0f;
        // At 0.5 this gives 1.5. As a power above 1 it darkens mid-tones of the combined sketch.
        setSketchContrast(baseContrast + (maxContrastBoostSketch - baseContrast) * clampedVal);

        // Finally, set the overall intensity (blend with original image) directly with clampedVal
        setFloat(intensityLocation, clampedVal);
    }
}
