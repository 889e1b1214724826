/*
 * Splits the image into 20 horizontal bands and, per band, samples red, green and blue from
 * horizontally offset positions, giving a color-fringe tear in each band. The offsets come from a
 * sine hash of the band index plus time, so changing time through setTime reorders the tears,
 * while intensity scales them. onInit fetches the uniform locations and onInitialized re-uploads
 * the stored values, as in the other glitch filters.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageEnhancedBlockGlitchFilter extends GPUImageFilter {

    private float intensity = 0.5f;
    private int intensityLocation;
    private float time = 0.0f;
    private int timeLocation;

    /**
     * A filter that shifts the red, green and blue channels horizontally
     * by a random amount per row block.
     *
     * Note: 'time' must be updated continuously for animation.
     */
    public GPUImageEnhancedBlockGlitchFilter() {
        // At intensity 0.5 the base offset is 0.01 and the random part spans ±0.015. Red then
        // samples from -0.005 to 0.025, green from -0.015 to 0.015 and blue from -0.025 to 0.005,
        // so red leans right and blue leans left. Alpha is fixed at 1.
        super(NO_FILTER_VERTEX_SHADER, "precision mediump float;\n" +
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
        setTime(time);
    }
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
    public void setTime(float time) {
        this.time = time;
        setFloat(timeLocation, time);
    }


}
