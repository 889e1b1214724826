/*
 * A GPUImage filter that ripples the color channels sideways with a single sine wave running down
 * the image, with no randomness, so equal time and intensity always give the same frame. Red and
 * blue move in opposite directions and green moves half as far as red. onInit finds the uniforms,
 * onInitialized sends the stored values, and the setters queue updates.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageRGBWaveGlitchFilter extends GPUImageFilter {
    private int intensityLocation;
    private int timeLocation;
    private float intensity = 0.5f; // Default intensity
    private float time = 0f;

    public GPUImageRGBWaveGlitchFilter() {
        // At intensity 0.5, red peaks at 0.0025 of the width, green at 0.00125 and blue at
        // −0.0025. One wave period along y is 2π/50 ≈ 0.126 of the height, so about eight ripples
        // span the image.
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
                        "void main() {\n" +
                        "    vec2 uv = textureCoordinate;\n" +
                        "    float wave = sin(uv.y * 50.0 + time * 10.0);\n" +
                        "    float shiftR = wave * 0.005 * intensity;\n" +
                        "    float shiftG = wave * 0.0025 * intensity;\n" +
                        "    float shiftB = wave * -0.005 * intensity;\n" +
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
        setIntensity(intensity);
        // Pushes the stored values now that the locations from onInit are set.
        setTime(time);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    /**
     * The wave's phase advances by 10 radians per time unit, so one full ripple cycle passes in
     * about 0.63 units.
     */
    public void setTime(float time) {
        this.time = time;
        setFloat(timeLocation, time);
    }
}
