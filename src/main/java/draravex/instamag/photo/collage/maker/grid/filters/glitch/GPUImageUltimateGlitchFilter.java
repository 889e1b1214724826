/*
 * A GPUImage filter that stacks every shift from the other glitch filters. It uses random offsets
 * per row band and per grid block, a time-driven sine wave, per-row jitter and a constant push
 * scaled by intensity. Red and blue move along x and green moves along y. onInit finds the
 * intensity and time uniforms, onInitialized sends their stored values, and each setter queues a
 * new value through setFloat.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageUltimateGlitchFilter extends GPUImageFilter {
    private int intensityLocation;
    private int timeLocation;
    private float intensity = 0.5f; // Default intensity
    private float time = 0f;

    public GPUImageUltimateGlitchFilter() {
        // Red and green are seeded by 20 row bands, blue by a 20 × 20 grid index, and the jitter
        // by uv.y × 100 with no time. offset = 0.02·intensity is added to red and subtracted from
        // shiftB. Because blue samples at −shiftB, offset and wave move red and blue the same way.
        // At intensity 0.5, red can move up to 0.01 + 0.015 + 0.0025 + 0.0075 = 0.035 of the
        // width.
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float intensity;\n" +
                        "uniform float time;\n" +
                        "float rand(float n) {\n" +
                        "    return fract(sin(n) * 43758.5453123);\n" +
                        "}\n" +
                        "float randVec(vec2 co) {\n" +
                        "    return fract(sin(dot(co.xy, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                        "}\n" +
                        "void main() {\n" +
                        "    vec2 uv = textureCoordinate;\n" +
                        "    float block = floor(uv.y * 20.0);\n" +
                        "    float blockSize = 20.0;\n" +
                        "    float blockX = floor(uv.x * blockSize);\n" +
                        "    float blockY = floor(uv.y * blockSize);\n" +
                        "    float index = blockX + blockY * blockSize;\n" +
                        "    float wave = sin(uv.y * 50.0 + time * 10.0);\n" +
                        "    float offset = intensity * 0.02;\n" + // Base offset scaled by intensity
                        "    float jitterR = (randVec(vec2(1.0, uv.y * 100.0)) - 0.5) * 2.0 * intensity * 0.015;\n" +
                        "    float jitterG = (randVec(vec2(2.0, uv.y * 100.0)) - 0.5) * 2.0 * intensity * 0.015;\n" +
                        "    float jitterB = (randVec(vec2(3.0, uv.y * 100.0)) - 0.5) * 2.0 * intensity * 0.015;\n" +
                        "    float shiftR = (rand(block + time) * 2.0 - 1.0) * intensity * 0.03 + wave * 0.005 * intensity + jitterR + offset;\n" +
                        "    float shiftG = (rand(block + time + 5.0) * 2.0 - 1.0) * intensity * 0.015 + wave * 0.0025 * intensity + jitterG;\n" +
                        "    float shiftB = (rand(index + time + 10.0) * 2.0 - 1.0) * intensity * 0.02 - wave * 0.005 * intensity + jitterB - offset;\n" +
                        "    float r = texture2D(inputImageTexture, uv + vec2(shiftR, 0.0)).r;\n" +
                        "    float g = texture2D(inputImageTexture, uv + vec2(0.0, shiftG)).g;\n" +
                        "    float b = texture2D(inputImageTexture, uv + vec2(-shiftB, 0.0)).b;\n" +
                        "    gl_FragColor = vec4(r, g, b, 1.0);\n" +
                        "}");
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends the stored values once the locations are known, so values set earlier still
        // take effect.
        setIntensity(intensity);
        setTime(time);
    }

    /**
     * The same intensity scales all four shift terms, so doubling it doubles every channel's
     * maximum offset.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    /**
     * time enters the band and grid seeds directly, so any change re-randomizes the blocks while
     * the wave phase drifts smoothly at 10 radians per unit.
     */
    public void setTime(float time) {
        this.time = time;
        setFloat(timeLocation, time);
    }
}
