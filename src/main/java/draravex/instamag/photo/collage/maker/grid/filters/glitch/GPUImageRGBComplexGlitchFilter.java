/*
 * A GPUImage filter that moves the red, green and blue channels sideways by different amounts on
 * each pixel row. Each shift combines a random term, which depends only on the row, with a sine
 * wave that scrolls with time. onInit looks up the intensity and time uniforms, onInitialized
 * pushes the stored values, and the setters queue new values through setFloat.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageRGBComplexGlitchFilter extends GPUImageFilter {
    private int intensityLocation;
    private int timeLocation;
    private float intensity = 0.5f; // Default intensity
    private float time = 0f;

    public GPUImageRGBComplexGlitchFilter() {
        // The random terms are seeded with uv.y × 100 and no time, so the row-by-row tearing is
        // fixed and only wave = sin(50·y + 10·time) moves. At intensity 0.5, red moves at most
        // 0.01 + 0.0025 = 0.0125 of the width and green at most 0.01 + 0.00125. Blue's wave term
        // has the opposite sign, so red and blue swing apart.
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
                        "float rand(vec2 co) {\n" +
                        "    return fract(sin(dot(co.xy, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                        "}\n" +
                        "void main() {\n" +
                        "    vec2 uv = textureCoordinate;\n" +
                        "    float wave = sin(uv.y * 50.0 + time * 10.0);\n" +
                        "    float shiftR = (rand(vec2(1.0, uv.y * 100.0)) - 0.5) * 2.0 * intensity * 0.02 + wave * 0.005 * intensity;\n" +
                        "    float shiftG = (rand(vec2(2.0, uv.y * 100.0)) - 0.5) * 2.0 * intensity * 0.02 + wave * 0.0025 * intensity;\n" +
                        "    float shiftB = (rand(vec2(3.0, uv.y * 100.0)) - 0.5) * 2.0 * intensity * 0.02 - wave * 0.005 * intensity;\n" +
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
        // Pushes the stored values after onInit has filled the locations, so values chosen before
        // the program existed are applied.
        setIntensity(intensity);
        setTime(time);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    /**
     * Time only sets the wave's phase at 10 radians per unit, so one full cycle takes about 0.63
     * time units.
     */
    public void setTime(float time) {
        this.time = time;
        setFloat(timeLocation, time);
    }
}
