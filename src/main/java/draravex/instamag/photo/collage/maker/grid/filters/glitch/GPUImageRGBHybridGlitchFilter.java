/*
 * A GPUImage filter that slides the color channels sideways in 15 horizontal bands. Each band
 * takes random offsets that are reseeded by time, and a sine wave moves red and blue in opposite
 * directions. The intensity and time uniforms are found in onInit and sent with their stored
 * values in onInitialized. After that, the setters queue each change.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageRGBHybridGlitchFilter extends GPUImageFilter {
    private int intensityLocation;
    private int timeLocation;
    private float intensity = 0.5f;
    private float time = 0f;

    public GPUImageRGBHybridGlitchFilter() {
        // Each band seeds its offsets with rand(block + time …), so all bands flicker to new
        // offsets whenever time changes. Red adds wave = sin(30·y + 5·time) × 0.005·intensity and
        // blue subtracts it, while green has no wave and a smaller 0.015 range. At intensity 0.5
        // red moves at most 0.01 + 0.0025 of the width.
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
                        "void main() {\n" +
                        "    vec2 uv = textureCoordinate;\n" +
                        "    float block = floor(uv.y * 15.0);\n" +
                        "    float wave = sin(uv.y * 30.0 + time * 5.0);\n" +
                        "    float shiftR = (rand(block + time) * 2.0 - 1.0) * intensity * 0.02 + wave * 0.005 * intensity;\n" +
                        "    float shiftG = (rand(block + time + 5.0) * 2.0 - 1.0) * intensity * 0.015;\n" +
                        "    float shiftB = (rand(block + time + 10.0) * 2.0 - 1.0) * intensity * 0.02 - wave * 0.005 * intensity;\n" +
                        "    float r = texture2D(inputImageTexture, uv + vec2(shiftR, 0.0)).r;\n" +
                        "    float g = texture2D(inputImageTexture, uv + vec2(shiftG, 0.0)).g;\n" +
                        "    float b = texture2D(inputImageTexture, uv + vec2(shiftB, 0.0)).b;\n" +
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
        // Re-applies the stored values once the uniform locations exist.
        setIntensity(intensity);
        setTime(time);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    /**
     * time both reseeds the bands and advances the wave's phase, at 5 radians per unit.
     */
    public void setTime(float time) {
        this.time = time;
        setFloat(timeLocation, time);
    }
}
