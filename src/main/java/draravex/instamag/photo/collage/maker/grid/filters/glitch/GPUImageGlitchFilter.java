/*
 * Applies a static RGB split: red is sampled a little to the right, blue a little to the left and
 * green in place, by a distance proportional to intensity. There is no time input, so the output
 * changes only when setIntensity is called.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageGlitchFilter extends GPUImageFilter {

    /**
     * Starts at 0, which makes the offset 0, so the output is a plain copy with alpha forced to 1
     * until setIntensity is called.
     */
    private float intensity = 0.0f;
    private int intensityLocation;
    /**
     * The offset is intensity * 0.02 in texture coordinates. At 1.0, red and blue sit 0.02 of the
     * image width from green, in opposite directions.
     */
    public static String RGB_CHANNEL_SPLIT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float intensity;\n" +
            "void main() {\n" +
            "    float offset = intensity * 0.02;\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    // RGB Channel Split\n" +
            "    float r = texture2D(inputImageTexture, uv + vec2(offset, 0.0)).r;\n" +
            "    float g = texture2D(inputImageTexture, uv).g;\n" +
            "    float b = texture2D(inputImageTexture, uv - vec2(offset, 0.0)).b;\n" +
            "    gl_FragColor = vec4(r, g, b, 1.0);\n" +
            "}";

    public GPUImageGlitchFilter() {
        super(NO_FILTER_VERTEX_SHADER, RGB_CHANNEL_SPLIT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

}
