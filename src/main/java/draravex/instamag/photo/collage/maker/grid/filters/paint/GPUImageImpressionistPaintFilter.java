package draravex.instamag.photo.collage.maker.grid.filters.paint;

import android.opengl.GLES20;

/**
 * Impressionist dabs: the picture is laid on a grid of cells 2 + intensity × 0.08 pixels wide;
 * each cell holds one round dab at a random spot, stacked in a random order, painted in the
 * picture's colour at its centre and a little more vivid. Intensity 0 leaves the picture as it
 * is; from 10 on the dabs cover it fully.
 */
public class GPUImageImpressionistPaintFilter extends PaintTexelFilter {
    public static final String IMPRESSIONIST_FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform vec2 texel;\n" +
                    "uniform float intensity;\n" +
                    "vec2 hash(vec2 p) {\n" +
                    "    return fract(sin(vec2(dot(p, vec2(127.1, 311.7)), dot(p, vec2(269.5, 183.3)))) * 43758.5453);\n" +
                    "}\n" +
                    "void main() {\n" +
                    "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "    float size = 2.0 + intensity * 0.08;\n" +
                    "    vec2 p = textureCoordinate / texel / size;\n" +
                    "    vec2 cell = floor(p);\n" +
                    "    vec2 pick = cell + 0.5;\n" +
                    "    float top = -1.0;\n" +
                    "    for (int j = -1; j <= 1; j++) {\n" +
                    "        for (int i = -1; i <= 1; i++) {\n" +
                    "            vec2 c = cell + vec2(float(i), float(j));\n" +
                    "            vec2 h = hash(c);\n" +
                    "            float depth = fract(h.x * 7.13 + h.y * 3.71);\n" +
                    "            if (distance(p, c + h) < 0.7 + 0.5 * h.y && depth > top) {\n" +
                    "                top = depth;\n" +
                    "                pick = c + h;\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "    vec3 dab = texture2D(inputImageTexture, pick * size * texel).rgb;\n" +
                    "    dab = clamp(mix(vec3(dot(dab, vec3(0.299, 0.587, 0.114))), dab, 1.15), 0.0, 1.0);\n" +
                    "    gl_FragColor = vec4(mix(color.rgb, dab, clamp(intensity * 0.1, 0.0, 1.0)), color.a);\n" +
                    "}";

    private float intensity = 50.0f;
    private int intensityLocation;

    public GPUImageImpressionistPaintFilter() {
        super(IMPRESSIONIST_FRAGMENT_SHADER);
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
     * 0–100: dab cells grow from 2 to 10 pixels.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
}
