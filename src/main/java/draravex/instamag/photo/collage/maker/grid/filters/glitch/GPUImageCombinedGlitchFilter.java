/*
 * Merges horizontal band shifts and a grid of cell shifts into one glitch. Each color channel gets
 * a pseudo-random offset from its band (one of 20 horizontal bands) plus one from its cell in a
 * 20-by-20 grid. The channels are sampled separately and the output is opaque. Intensity scales
 * every offset and time seeds the random values, so the caller has to vary time for motion. Both
 * values sit in fields, their uniform locations are fetched in onInit and re-sent in
 * onInitialized, so settings made before the filter is ready still apply.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageCombinedGlitchFilter extends GPUImageFilter {

    /**
     * The effective strength is intensity*0.05, so at intensity 1 the band shift spans ±0.04 and
     * the cell shift ±0.02 of the texture size. blockX + blockY*20 gives each grid cell its own
     * seed. Red adds the cell shift horizontally and blue subtracts it, so those two channels can
     * drift apart, with red reaching up to ±0.06 sideways. Green uses the cell shift as a vertical
     * offset instead, which makes it the only channel that moves up or down.
     */
    public static final String COMBINED_GLITCH_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float intensity;\n" +
            "uniform float time;\n" +
            "float rand(float n) {\n" +
            "    return fract(sin(n) * 43758.5453123);\n" +
            "}\n" +
            "void main() {\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    float currentIntensity = intensity * 0.05; // Scale intensity for combined effect\n" +

            "    // --- Combined Block Shift and RGB Split --- \n" +

            "    // Base RGB channel split from GPUImageGlitchFilter\n" +
            "    float offset_glitch = currentIntensity * 0.4; // Reduced offset for blending\n" +
            "    float r_glitch = texture2D(inputImageTexture, uv + vec2(offset_glitch, 0.0)).r;\n" +
            "    float g_glitch = texture2D(inputImageTexture, uv).g;\n" +
            "    float b_glitch = texture2D(inputImageTexture, uv - vec2(offset_glitch, 0.0)).b;\n" +

            "    // Horizontal Block Shifting (inspired by BlockShift, BlockSplit, EnhancedBlock)\n" +
            "    float blockY = floor(uv.y * 20.0); // divide into horizontal blocks\n" +
            "    float blockShiftR = (rand(blockY + time) * 2.0 - 1.0) * currentIntensity * 0.8;\n" +
            "    float blockShiftG = (rand(blockY + time + 5.0) * 2.0 - 1.0) * currentIntensity * 0.8;\n" +
            "    float blockShiftB = (rand(blockY + time + 10.0) * 2.0 - 1.0) * currentIntensity * 0.8;\n" +

            "    // Vertical Block Shifting (inspired by RGBBlockGlitchFilter, but applied vertically)\n" +
            "    float blockX = floor(uv.x * 20.0);\n" +
            "    float index = blockX + blockY * 20.0;\n" +
            "    float vertShiftR = (rand(index + time + 15.0) - 0.5) * currentIntensity * 0.8;\n" +
            "    float vertShiftG = (rand(index + time + 20.0) - 0.5) * currentIntensity * 0.8;\n" +
            "    float vertShiftB = (rand(index + time + 25.0) - 0.5) * currentIntensity * 0.8;\n" +

            "    // Apply combined shifts to original texture coordinates\n" +
            "    // We'll average the influence of different shifts or apply them sequentially.\n" +
            "    // For simplicity, let's add them up and sample once per channel.\n" +
            "    vec2 finalShiftR = vec2(blockShiftR + vertShiftR, 0.0);\n" +
            "    vec2 finalShiftG = vec2(blockShiftG, vertShiftG);\n" +
            "    vec2 finalShiftB = vec2(blockShiftB - vertShiftB, 0.0);\n" +

            "    // Sample the texture with the combined shifts\n" +
            "    float final_r = texture2D(inputImageTexture, uv + finalShiftR).r;\n" +
            "    float final_g = texture2D(inputImageTexture, uv + finalShiftG).g;\n" +
            "    float final_b = texture2D(inputImageTexture, uv + finalShiftB).b;\n" +

            "    // Blend the RGB split effect with the block shifts\n" +
            "    // We'll use a simple mix or combine them directly.\n" +
            "    // For a more chaotic effect, let's just use the combined shifts directly.\n" +
            "    // If you want to blend, you could use mix(vec4(r_glitch, g_glitch, b_glitch, 1.0), vec4(final_r, final_g, final_b, 1.0), 0.5);\n" +
            "    gl_FragColor = vec4(final_r, final_g, final_b, 1.0);\n" +
            "}";

    /**
     * Default intensity. setIntensity forwards any float, and 0 leaves every channel unshifted.
     */
    private float intensity = 0.5f;
    /**
     * Random seed for both shift layers; each distinct value gives a different fixed pattern.
     */
    private float time = 0.0f;

    private int intensityLocation;
    private int timeLocation;

    public GPUImageCombinedGlitchFilter() {
        super(NO_FILTER_VERTEX_SHADER, COMBINED_GLITCH_FRAGMENT_SHADER);
    }

    /**
     * Both lookups rely on the program that super.onInit has just created, so the order matters.
     */
    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
    }

    /**
     * Re-sends the field values, because uniforms set before the program existed could not reach
     * it.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
        setTime(time);
    }

    /**
     * The value is not clamped, and a negative intensity flips the sign of every shift.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, this.intensity);
    }

    /**
     * Call with a new value for each frame to animate; repeating a value repeats the frame.
     */
    public void setTime(float time) {
        this.time = time;
        setFloat(timeLocation, this.time);
    }
}
