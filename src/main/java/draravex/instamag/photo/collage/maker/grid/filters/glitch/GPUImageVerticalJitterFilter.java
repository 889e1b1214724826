package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A picture losing its vertical hold: 24 horizontal bands each jump up or down by their own random
 * amount (up to ±intensity × 1% of the height, wrapping round), drift a little sideways, and their
 * red channel slips below the rest. Intensity 0 leaves the picture as it is.
 */
public class GPUImageVerticalJitterFilter extends GPUImageFilter {
    public static final String VERTICAL_JITTER_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform float intensity;\n" +
                    "float rand(float n) {\n" +
                    "    return fract(sin(n * 12.9898) * 43758.5453);\n" +
                    "}\n" +
                    "void main() {\n" +
                    "    vec2 uv = textureCoordinate;\n" +
                    "    float band = floor(uv.y * 24.0);\n" +
                    "    float jump = (rand(band) * 2.0 - 1.0) * intensity * 0.01;\n" +
                    "    float drift = (rand(band + 31.0) * 2.0 - 1.0) * intensity * 0.002;\n" +
                    "    vec2 p = vec2(uv.x + drift, fract(uv.y + jump));\n" +
                    "    vec4 color = texture2D(inputImageTexture, p);\n" +
                    "    color.r = texture2D(inputImageTexture, vec2(p.x, fract(p.y + intensity * 0.003))).r;\n" +
                    "    gl_FragColor = color;\n" +
                    "}";

    private float intensity = 0.0f;
    private int intensityLocation;

    public GPUImageVerticalJitterFilter() {
        super(NO_FILTER_VERTEX_SHADER, VERTICAL_JITTER_FRAGMENT_SHADER);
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

    /**
     * 0 (still) to 10 (bands jump by up to a tenth of the height).
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
}
