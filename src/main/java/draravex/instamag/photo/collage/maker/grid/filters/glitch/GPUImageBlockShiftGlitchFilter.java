/*
 * Splits the image into horizontal bands and samples red, green and blue, each with its own
 * pseudo-random sideways offset, giving a banded color-fringe glitch with fully opaque output.
 * Intensity scales the offsets, and time seeds the per-band random values. The same time always
 * gives the same pattern, so the caller must keep changing time to animate it. Both values live in
 * fields and are re-sent in onInitialized after onInit has looked up their uniform locations.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageBlockShiftGlitchFilter extends GPUImageFilter {
    /**
     * uv.y*20 gives 20 bands of equal height. Each channel's offset lies in [-0.03, 0.03) times
     * intensity, so at the default 0.5 a channel moves at most 1.5% of the texture width. Adding 5
     * and 10 to the seed gives each channel a different random value within the same band.
     */
    public static final String BLOCK_SHIFT_GLITCH_FRAGMENT_SHADER =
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
                    "    float block = floor(uv.y * 20.0); // divide into horizontal blocks\n" +
                    "    float shiftR = (rand(block + time) * 2.0 - 1.0) * intensity * 0.03;\n" +
                    "    float shiftG = (rand(block + time + 5.0) * 2.0 - 1.0) * intensity * 0.03;\n" +
                    "    float shiftB = (rand(block + time + 10.0) * 2.0 - 1.0) * intensity * 0.03;\n" +
                    "    float r = texture2D(inputImageTexture, uv + vec2(shiftR, 0.0)).r;\n" +
                    "    float g = texture2D(inputImageTexture, uv + vec2(shiftG, 0.0)).g;\n" +
                    "    float b = texture2D(inputImageTexture, uv + vec2(shiftB, 0.0)).b;\n" +
                    "    gl_FragColor = vec4(r, g, b, 1.0);\n" +
                    "}";

    private float intensity = 0.5f;
    private float time = 0.0f;

    private int intensityLocation;
    private int timeLocation;

    public GPUImageBlockShiftGlitchFilter() {
        super(NO_FILTER_VERTEX_SHADER, BLOCK_SHIFT_GLITCH_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Both lookups need the program created by super.onInit, so that call has to come first.
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends the field values so settings made before initialization reach the shader.
        setIntensity(intensity);
        setTime(time);
    }

    public void setIntensity(float intensity) {
        // The value is not clamped and goes straight to the shader; 0 removes all shifting.
        this.intensity = intensity;
        setFloat(intensityLocation, this.intensity);
    }

    public void setTime(float time) {
        // Any float is accepted, and only a change between frames makes the bands move.
        this.time = time;
        setFloat(timeLocation, this.time);
    }
}
