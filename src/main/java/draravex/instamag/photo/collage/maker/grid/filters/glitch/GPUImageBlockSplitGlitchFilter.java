/*
 * Works like the banded per-channel shift, but adds a fixed split: red is pushed one way and blue
 * the other by an amount that grows with intensity, while green stays centered. Intensity and time
 * are kept in fields, their uniform locations are found in onInit, and the stored values are sent
 * in onInitialized, so values set earlier are kept. The caller must change time for the pattern to
 * move.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageBlockSplitGlitchFilter extends GPUImageFilter {
    /**
     * With intensity 0.5 the offset is 0.01. Red's shift then falls in [-0.005, 0.025) and blue's
     * in [-0.025, 0.005), while green keeps the plain [-0.015, 0.015) range.
     */
    public static final String BLOCK_SPLIT_GLITCH_FRAGMENT_SHADER =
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
                    "    float block = floor(uv.y * 20.0);\n" +
                    "    float offset = intensity * 0.02;\n" +
                    "    float shiftR = (rand(block + time) * 2.0 - 1.0) * intensity * 0.03 + offset;\n" +
                    "    float shiftG = (rand(block + time + 5.0) * 2.0 - 1.0) * intensity * 0.03;\n" +
                    "    float shiftB = (rand(block + time + 10.0) * 2.0 - 1.0) * intensity * 0.03 - offset;\n" +
                    "    float r = texture2D(inputImageTexture, uv + vec2(shiftR, 0.0)).r;\n" +
                    "    float g = texture2D(inputImageTexture, uv + vec2(shiftG, 0.0)).g;\n" +
                    "    float b = texture2D(inputImageTexture, uv + vec2(shiftB, 0.0)).b;\n" +
                    "    gl_FragColor = vec4(r, g, b, 1.0);\n" +
                    "}";

    private float intensity = 0.5f;
    private float time = 0.0f;

    private int intensityLocation;
    private int timeLocation;

    public GPUImageBlockSplitGlitchFilter() {
        super(NO_FILTER_VERTEX_SHADER, BLOCK_SPLIT_GLITCH_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Must follow super.onInit, which builds the program these uniforms are read from.
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Pushes the stored values, so anything set before the program existed is applied now.
        setIntensity(intensity);
        setTime(time);
    }

    public void setIntensity(float intensity) {
        // The value is not clamped; a negative intensity reverses the direction of the red/blue
        // split.
        this.intensity = intensity;
        setFloat(intensityLocation, this.intensity);
    }

    public void setTime(float time) {
        // Seeds every band's random shift; the same time always reproduces the same frame.
        this.time = time;
        setFloat(timeLocation, this.time);
    }
}
