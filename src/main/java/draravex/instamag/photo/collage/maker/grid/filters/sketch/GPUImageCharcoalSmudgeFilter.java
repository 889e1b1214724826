package draravex.instamag.photo.collage.maker.grid.filters.sketch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Grayscale charcoal look blended over the source colour. Each float field keeps the last value
 * sent, so onInitialized can send it again once the uniform locations exist.
 */
public class GPUImageCharcoalSmudgeFilter extends GPUImageFilter {

    private int intensityLocation;
    private float intensity = 0.5f;

    private int smudgeRadiusLocation;
    /**
     * The blur loop steps by 1.0 from -smudgeRadius to +smudgeRadius. At 1.5 the offsets are -1.5,
     * -0.5, 0.5 and 1.5, giving 4 x 4 = 16 samples. At 0 it takes one sample. Keep the radius at
     * zero or above, because below zero the loops take no samples. The same radius also sets how
     * far apart the four diagonal edge probes are.
     */
    private float smudgeRadius = 1.5f;

    private int noiseAmountLocation;
    private float noiseAmount = 0.1f;

    private int contrastLocation;
    private float contrast = 1.5f; // Controls the stark contrast of the sketch

    private int imageSizeLocation; // To get texel size for blurring and edge detection
    /**
     * Holds 1.0 until onOutputSizeChanged supplies the real size. While it does, one texel spans
     * the whole texture. The shader divides by both components, so neither may be zero.
     */
    private float imageSizeWidth = 1.0f;
    private float imageSizeHeight = 1.0f;

    public GPUImageCharcoalSmudgeFilter() {
        // The edge term is mixed in at 0.8, so edges outweigh the blur. Noise is (rand - 0.5) *
        // noiseAmount, so 0.1 gives at most +-0.05. Contrast pivots on 0.5: a value of 0.7 at
        // contrast 1.5 becomes 0.8, and the clamp then keeps the result in 0..1.
        super(NO_FILTER_VERTEX_SHADER,
                "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" + // Original source texture

                        "uniform float intensity;\n" +         // Mix intensity
                        "uniform float smudgeRadius;\n" +      // Radius for blurring to create smudge effect
                        "uniform float noiseAmount;\n" +       // Amount of noise for artistic texture
                        "uniform float contrast;\n" +          // Contrast factor for the sketch effect
                        "uniform vec2 imageSize;\n" +          // Pass image size for blurring and edge detection

                        "float rand(vec2 co){\n" +
                        "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                        "}\n" +

                        "void main() {\n" +
                        "    vec2 texelSize = vec2(1.0 / imageSize.x, 1.0 / imageSize.y);\n" +
                        "    vec3 originalColor = texture2D(inputImageTexture, textureCoordinate).rgb;\n" + // Get original color
                        "    float gray = dot(originalColor, vec3(0.299, 0.587, 0.114));\n" +

                        // --- 1. Apply Smudge/Blur to a Grayscale Copy of the Original Texture ---
                        // This creates the soft, smudged background for the charcoal effect.
                        "    float blurredGray = 0.0;\n" +
                        "    float totalSamples = 0.0;\n" +
                        "    for (float x = -smudgeRadius; x <= smudgeRadius; x += 1.0) {\n" +
                        "        for (float y = -smudgeRadius; y <= smudgeRadius; y += 1.0) {\n" +
                        "            vec2 sampleOffset = vec2(x, y) * texelSize;\n" +
                        "            blurredGray += dot(texture2D(inputImageTexture, textureCoordinate + sampleOffset).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "            totalSamples += 1.0;\n" +
                        "        }\n" +
                        "    }\n" +
                        "    blurredGray /= totalSamples;\n" +

                        // --- 2. Simple Edge Detection on Original Image (for defined lines) ---
                        // Convert color to grayscale for edge detection
                        "    float tl = dot(texture2D(inputImageTexture, textureCoordinate + vec2(-texelSize.x, -texelSize.y) * smudgeRadius).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float br = dot(texture2D(inputImageTexture, textureCoordinate + vec2( texelSize.x,  texelSize.y) * smudgeRadius).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float tr = dot(texture2D(inputImageTexture, textureCoordinate + vec2( texelSize.x, -texelSize.y) * smudgeRadius).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float bl = dot(texture2D(inputImageTexture, textureCoordinate + vec2(-texelSize.x,  texelSize.y) * smudgeRadius).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float edge = abs(tl - br) + abs(tr - bl);\n" +
                        "    edge = 1.0 - smoothstep(0.0, 0.5, edge); // Invert and smooth for softer lines\n" +

                        // --- 3. Add Subtle Noise for Artistic Texture ---
                        "    float noise = (rand(textureCoordinate * 1000.0) - 0.5) * noiseAmount; // Scale noise amount\n" +

                        // Combine blurred grayscale with noise
                        "    float sketchValue = blurredGray + noise;\n" +

                        // Blend with edge lines to make them more prominent
                        "    sketchValue = mix(sketchValue, edge, 0.8); // Blend with edge lines, make lines prominent\n" +

                        // Apply contrast to the sketch effect (makes light light and dark dark)
                        "    sketchValue = ((sketchValue - 0.5) * contrast) + 0.5;\n" +
                        "    sketchValue = clamp(sketchValue, 0.0, 1.0);\n" +

                        // --- 4. Final Mix with Original Image based on intensity ---
                        // Mix the sketch effect with the original color based on the 'intensity' uniform.
                        // If intensity is 0.0, result is originalColor. If 1.0, result is sketchValue (grayscale).
                        "    vec3 finalColor = mix(vec3(sketchValue), originalColor, 1.0 - intensity);\n" +
                        "    gl_FragColor = vec4(finalColor, 1.0);\n" +
                        "}"
        );
    }

    @Override
    public void onInit() {
        super.onInit();
        // Runs after super.onInit has built the program. Each name must match a uniform declared
        // in the shader, otherwise the location is -1 and GL ignores values sent to it.
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        smudgeRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "smudgeRadius");
        noiseAmountLocation = GLES20.glGetUniformLocation(getProgram(), "noiseAmount");
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
        imageSizeLocation = GLES20.glGetUniformLocation(getProgram(), "imageSize");
    }

    @Override
    public void onInitialized() {
        // Must follow super.onInitialized so the stored values reach valid locations.
        super.onInitialized();
        // Set initial values to ensure proper state
        setIntensity(intensity);
        setSmudgeRadius(smudgeRadius);
        setNoiseAmount(noiseAmount);
        setContrast(contrast);
        setImageSize(imageSizeWidth, imageSizeHeight);
    }

    private void setImageSize(final float width, final float height) {
        imageSizeWidth = width;
        imageSizeHeight = height;
        setFloatVec2(imageSizeLocation, new float[]{width, height});
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // Also updates the stored size, so a later onInitialized sends the real size instead of
        // the 1.0 placeholder.
        setImageSize((float) width, (float) height);
    }

    /**
     * Sets the contrast of the charcoal sketch effect. Higher values create more stark black/white.
     * @param newValue Default: 1.5
     */
    public void setContrast(float newValue) {
        contrast = newValue;
        // Stored before sending so the value survives until onInitialized sends it again.
        setFloat(contrastLocation, contrast);
    }

    /**
     * Sets the overall intensity/blend of the effect. 0.0 is original image, 1.0 is full charcoal effect.
     * @param newValue Default: 0.5
     */
    public void setIntensity(float newValue) {
        intensity = newValue;
        setFloat(intensityLocation, intensity);
    }

    /**
     * Sets the amount of subtle noise added for artistic texture. Higher values add more texture.
     * @param newValue Default: 0.1
     */
    public void setNoiseAmount(float newValue) {
        noiseAmount = newValue;
        setFloat(noiseAmountLocation, noiseAmount);
    }

    /**
     * Sets the radius for the smudge effect. Larger values create softer, more spread-out smudges.
     * @param newValue Default: 1.5
     */
    public void setSmudgeRadius(float newValue) {
        smudgeRadius = newValue;
        setFloat(smudgeRadiusLocation, smudgeRadius);
    }
}
