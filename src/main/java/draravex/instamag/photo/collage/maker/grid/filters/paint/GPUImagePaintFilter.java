package draravex.instamag.photo.collage.maker.grid.filters.paint;

import android.opengl.GLES20;

/**
 * Poster paint: the picture, smoothed over intensity × 0.02 pixels each way, is painted in flat
 * tones, from 12 per channel at low intensity down to 3 at 100, slightly more vivid; it covers the
 * picture fully from intensity 50 on, and not at all at 0.
 */
public class GPUImagePaintFilter extends PaintTexelFilter {
    public static final String PAINT_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform vec2 texel;\n" +
                    "uniform float intensity;\n" +
                    "void main() {\n" +
                    "    float s = clamp(intensity * 0.01, 0.0, 1.0);\n" +
                    "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "    vec3 c = vec3(0.0);\n" +
                    "    for (int j = -1; j <= 1; j++) {\n" +
                    "        for (int i = -1; i <= 1; i++) {\n" +
                    "            c += texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * texel * s * 2.0).rgb;\n" +
                    "        }\n" +
                    "    }\n" +
                    "    float levels = 3.0 + 9.0 * (1.0 - s);\n" +
                    "    c = floor(c / 9.0 * levels + 0.5) / levels;\n" +
                    "    c = clamp(mix(vec3(dot(c, vec3(0.299, 0.587, 0.114))), c, 1.0 + 0.3 * s), 0.0, 1.0);\n" +
                    "    gl_FragColor = vec4(mix(color.rgb, c, min(s * 2.0, 1.0)), color.a);\n" +
                    "}";

    private float intensity = 50.0f;
    private int intensityLocation;

    public GPUImagePaintFilter() {
        super(PAINT_FRAGMENT_SHADER);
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
     * 0 (the picture) to 100 (three flat tones per channel).
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
}
