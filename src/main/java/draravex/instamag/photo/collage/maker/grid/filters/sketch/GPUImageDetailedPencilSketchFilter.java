/*
 * Turns each pixel of the input texture into a grayscale pencil-sketch value and blends it back
 * with the original colour. The fragment shader builds that value from Sobel edge lines, two
 * crossed diagonal hatch patterns that only show in dark areas, subtracted paper-grain noise, and
 * a contrast power followed by a brightness scale. On the Java side, onInit looks up the uniform
 * locations, and onInitialized pushes the stored intensity and image size. setIntensity turns one
 * clamped value into every other shader parameter, and onOutputSizeChanged keeps the texel size
 * matched to the output, so the uniform locations must exist before any setter's value can reach
 * the shader.
 */
package draravex.instamag.photo.collage.maker.grid.filters.sketch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageDetailedPencilSketchFilter extends GPUImageFilter {

    /**
     * Each location field stays 0 until onInit fills it from the linked program; a uniform the
     * GLSL compiler drops comes back as -1, and GL ignores writes to -1.
     */
    private int brightnessLocation;
    private int edgeStrengthLocation;
    private int paperTextureScaleLocation;
    private int contrastLocation;
    // Hatching uniforms
    private int hatchDensityLocation;
    private int hatchThicknessLocation;
    // Intensity uniform
    private int intensityLocation;

    /**
     * The 1x1 defaults make texelSize one full texture width, so edge samples land far from the
     * pixel until onOutputSizeChanged supplies the real size.
     */
    private int imageSizeLocation;
    private float imageSizeWidth = 1.0f;
    private float imageSizeHeight = 1.0f;

    // Initial intensity value (0.0 to 1.0)
    private float intensity = 0.5f;

    /**
     * In the shader, hatch lines repeat every 1/hatchDensity pixels along x+y, so density 0.1
     * gives a line every 10 px. At black (gray 0) each band covers fract values within 0.5 ±
     * 5·hatchThickness. Hatching is fully visible once (1-gray)^4·8 reaches 1, which happens for
     * gray at or below about 0.405; at gray 0.5 it is half-mixed.
     */
    public GPUImageDetailedPencilSketchFilter() {
        super(NO_FILTER_VERTEX_SHADER,
                "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +

                        "uniform float edgeStrength;\n" +    // Strength of the outlining
                        "uniform float paperTextureScale;\n" + // Scale of the paper noise
                        "uniform float brightness;\n" +      // Overall brightness of the sketch
                        "uniform float contrast;\n" +        // Contrast of the sketch
                        "uniform float hatchDensity;\n" +    // Density of hatching lines
                        "uniform float hatchThickness;\n" +  // Thickness of hatching lines
                        "uniform vec2 imageSize;\n" +        // Image size for texel calculation
                        "uniform float intensity; \n" +      // Overall sketch intensity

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

                        "    // --- Edge Detection (Sobel-like operator) ---\n" +
                        "    // Sample grayscale values of neighboring pixels.\n" +
                        "    float c_tl = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0, -1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_t  = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 0.0, -1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_tr = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 1.0, -1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_l  = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0,  0.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_r  = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 1.0,  0.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_bl = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0,  1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_b  = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 0.0,  1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_br = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 1.0,  1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +

                        "    // Apply Sobel operator to calculate horizontal (gx) and vertical (gy) gradients.\n" +
                        "    float gx = (c_tr + 2.0 * c_r + c_br) - (c_tl + 2.0 * c_l + c_bl);\n" +
                        "    float gy = (c_bl + 2.0 * c_b + c_br) - (c_tl + 2.0 * c_t + c_tr);\n" +

                        "    // Calculate the magnitude of the edge. Higher magnitude means a stronger edge.\n" +
                        "    float edgeMagnitude = sqrt(gx * gx + gy * gy);\n" +

                        "    // Invert the edge magnitude: strong edges become black (0.0), smooth areas become white (1.0).\n" +
                        "    // Using a sharper smoothstep range for more defined lines.\n" +
                        "    float sketchLines = 1.0 - smoothstep(0.0, 0.3, edgeMagnitude);\n" +
                        "    // Apply edge strength: pow function makes lines darker and more defined.\n" +
                        "    sketchLines = pow(sketchLines, edgeStrength); \n" +

                        "    // --- Hatching for Shading ---\n" +
                        "    float hatching = 1.0;\n" +
                        "    vec2 uv = textureCoordinate * imageSize * hatchDensity;\n" +
                        "    // Increased noise for a more 'scribbled' or irregular hatching look.\n" +
                        "    uv += (rand(uv * 789.12) - 0.5) * 0.05; \n" +

                        "    // Dynamic hatch thickness based on grayscale value (darker areas get thicker lines).\n" +
                        "    // Increased multiplier for even thicker lines in dark regions.\n" +
                        "    float dynamicHatchThickness = hatchThickness * (1.0 + (1.0 - gray) * 4.0);\n" +

                        "    // Diagonal hatching lines (45 degrees)\n" +
                        "    float line1 = fract(uv.x + uv.y);\n" +
                        "    line1 = step(0.5 - dynamicHatchThickness, line1) * step(line1, 0.5 + dynamicHatchThickness);\n" +
                        "    hatching = min(hatching, 1.0 - line1);\n" +

                        "    // Other diagonal hatching lines (-45 degrees)\n" +
                        "    float line2 = fract(uv.x - uv.y);\n" +
                        "    line2 = step(0.5 - dynamicHatchThickness, line2) * step(line2, 0.5 + dynamicHatchThickness);\n" +
                        "    hatching = min(hatching, 1.0 - line2);\n" +

                        "    // Blend hatching: stronger effect in darker areas, using a higher power for emphasis.\n" +
                        "    float grayHatchInfluence = pow((1.0 - gray), 4.0); // Even stronger dark area hatching\n" +
                        "    hatching = mix(1.0, hatching, clamp(grayHatchInfluence * 8.0, 0.0, 1.0)); // Increased multiplier\n" +

                        "    // Combine sketch lines and hatching: take the darker of the two.\n" +
                        "    float combinedSketch = min(sketchLines, hatching);\n" +

                        "    // --- Paper Texture Noise ---\n" +
                        "    // Generate fine-grain noise for paper texture.\n" +
                        "    // Slightly reduced noise intensity to let dense lines dominate.\n" +
                        "    float paperNoise = rand(textureCoordinate * paperTextureScale) * 0.05; \n" +
                        "    // Apply noise to the combined sketch. Subtracting noise creates subtle variations.\n" +
                        "    combinedSketch = max(combinedSketch - paperNoise, 0.0); \n" +

                        "    // --- Final Adjustments ---\n" +
                        "    // Apply overall brightness and contrast to the final sketch.\n" +
                        "    // This is applied to the combined sketch effect, not the original gray.\n" +
                        "    float finalSketch = pow(combinedSketch, contrast); // Apply contrast\n" +
                        "    finalSketch = finalSketch * brightness;           // Apply brightness\n" +

                        "    // Clamp final value to ensure it stays within 0-1 range.\n" +
                        "    finalSketch = clamp(finalSketch, 0.0, 1.0);\n" +

                        "    // Output the final color, blending the sketch with the original image based on intensity.\n" +
                        "    // As intensity decreases (closer to 0.0), 1.0 - intensity increases (closer to 1.0),\n" +
                        "    // revealing more of the original 'color' image.\n" +
                        "    gl_FragColor = vec4(mix(vec3(finalSketch), color, 1.0 - intensity), 1.0);\n" +
                        "}"
        );
    }

    /**
     * Runs after the superclass has compiled and linked the program, so getProgram() is valid
     * here. The names must match the uniform declarations in the shader string exactly, or the
     * lookup yields -1.
     */
    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        edgeStrengthLocation = GLES20.glGetUniformLocation(getProgram(), "edgeStrength");
        paperTextureScaleLocation = GLES20.glGetUniformLocation(getProgram(), "paperTextureScale");
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
        hatchDensityLocation = GLES20.glGetUniformLocation(getProgram(), "hatchDensity");
        hatchThicknessLocation = GLES20.glGetUniformLocation(getProgram(), "hatchThickness");
        imageSizeLocation = GLES20.glGetUniformLocation(getProgram(), "imageSize");
    }

    /**
     * Pushes every derived uniform through setIntensity. This matters because uniforms that are
     * never written stay 0 after linking, and a brightness of 0 would render the sketch black.
     * Image size is re-sent from the stored fields so a size set earlier is not lost.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
        setImageSize(imageSizeWidth, imageSizeHeight);
    }

    /**
     * The size is also kept in fields so onInitialized can send it again for a freshly linked
     * program.
     */
    private void setImageSize(final float width, final float height) {
        imageSizeWidth = width;
        imageSizeHeight = height;
        setFloatVec2(imageSizeLocation, new float[]{width, height});
    }

    /**
     * Keeps texelSize at one output pixel. For 1080x1920, texelSize is about (0.000926, 0.000521),
     * so the Sobel neighbours are the adjacent pixels.
     */
    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        setImageSize((float) width, (float) height);
    }

    // Sets the strength of the edges in the sketch (higher values make lines darker).
    public void setEdgeStrength(final float newValue) {
        // This setter and the others below it write the uniform without storing the value. Any
        // later setIntensity call, including the one in onInitialized, overwrites what they set.
        setFloat(edgeStrengthLocation, newValue);
    }

    // Sets the scale of the paper texture noise.
    public void setPaperTextureScale(final float newValue) {
        // The shader multiplies textureCoordinate by this scale before hashing it, so a lower
        // value repeats the same noise value over larger patches.
        setFloat(paperTextureScaleLocation, newValue);
    }

    // Sets the brightness of the overall sketch.
    public void setBrightness(final float newValue) {
        // Multiplies the sketch after the contrast power. Values above 1 brighten mid-tones, and
        // the shader clamps the result to 1 afterwards.
        setFloat(brightnessLocation, newValue);
    }

    // Sets the contrast of the overall sketch.
    public void setContrast(final float newValue) {
        // Used as the exponent on the combined sketch value in 0..1. For example, 0.5 raised to 3
        // is 0.125, so exponents above 1 darken mid-tones while leaving 0 and 1 unchanged.
        setFloat(contrastLocation, newValue);
    }

    // Sets the density of the hatching lines.
    public void setHatchDensity(final float newValue) {
        // Multiplies textureCoordinate·imageSize, so the hatch spacing is measured in output
        // pixels rather than texture units.
        setFloat(hatchDensityLocation, newValue);
    }

    // Sets the thickness of the hatching lines.
    public void setHatchThickness(final float newValue) {
        // The shader scales this by 1 + 4·(1-gray), so in black areas each band is five times as
        // wide as in white areas.
        setFloat(hatchThicknessLocation, newValue);
    }

    // Master control for sketch intensity.
    // 0.0 (original image only) to 1.0 (full sketch effect)
    public void setIntensity(final float value) {
        // Every mapping is linear in the clamped value. For example, 0.5 gives edgeStrength 6,
        // paperTextureScale 175, brightness 1.05, contrast 2, hatchDensity 0.35 and hatchThickness
        // 0.006. An input of 2.0 clamps to 1 and gives the end of each range, and a negative input
        // behaves like 0.
        intensity = Math.max(0.0f, Math.min(1.0f, value)); // Clamp value between 0 and 1

        // Map the clamped intensity to various effect parameters
        // These mappings are designed to make the sketch progressively stronger with higher intensity.

        // Edge strength: Higher intensity -> stronger edges (darker, thicker lines)
        setEdgeStrength(2.0f + 8.0f * intensity); // Range: 2.0 to 10.0

        // Paper texture scale: Higher intensity -> lower scale value (coarser noise)
        setPaperTextureScale(250.0f - 150.0f * intensity); // Range: 250.0 to 100.0

        // Brightness: Higher intensity -> slightly reduced overall brightness for "drawing" feel
        setBrightness(1.3f - 0.49999994f * intensity); // Range: 1.3 to 0.8

        // Contrast: Higher intensity -> enhanced contrast for more defined lines
        setContrast(1.0f + 2.0f * intensity); // Range: 1.0 to 3.0

        // Hatch density: Higher intensity -> denser hatching
        setHatchDensity(0.1f + 0.5f * intensity); // Range: 0.1 to 0.6

        // Hatch thickness: Higher intensity -> slightly thicker hatching
        setHatchThickness(0.002f + 0.007999999f * intensity); // Range: 0.002 to 0.01

        // Set the intensity uniform in the shader, which is used for mixing
        setFloat(intensityLocation, intensity);
    }
}
