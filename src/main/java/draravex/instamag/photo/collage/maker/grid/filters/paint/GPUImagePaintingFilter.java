package draravex.instamag.photo.collage.maker.grid.filters.paint;

import android.opengl.GLES20;

/**
 * Brush-stroke painting: each pixel takes the mean of nine samples along a stroke that follows
 * the edges of the picture (across its brightness gradient; diagonal where the picture is flat).
 * The stroke reaches radius × 0.15 pixels each way; radius 0 leaves the picture as it is.
 */
public class GPUImagePaintingFilter extends PaintTexelFilter {
    public static final String PAINTING_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform vec2 texel;\n" +
                    "uniform float radius;\n" +
                    "float luma(vec2 uv) {\n" +
                    "    return dot(texture2D(inputImageTexture, uv).rgb, vec3(0.299, 0.587, 0.114));\n" +
                    "}\n" +
                    "void main() {\n" +
                    "    vec2 uv = textureCoordinate;\n" +
                    "    vec2 e = texel * 2.0;\n" +
                    "    vec2 grad = vec2(luma(uv + vec2(e.x, 0.0)) - luma(uv - vec2(e.x, 0.0)),\n" +
                    "                     luma(uv + vec2(0.0, e.y)) - luma(uv - vec2(0.0, e.y)));\n" +
                    "    vec2 along = length(grad) > 0.004 ? normalize(vec2(-grad.y, grad.x)) : vec2(0.7071);\n" +
                    "    vec3 sum = vec3(0.0);\n" +
                    "    for (int i = -4; i <= 4; i++) {\n" +
                    "        sum += texture2D(inputImageTexture, uv + along * texel * float(i) * radius * 0.0375).rgb;\n" +
                    "    }\n" +
                    "    gl_FragColor = vec4(sum / 9.0, texture2D(inputImageTexture, uv).a);\n" +
                    "}";

    private float radius = 30.0f;
    private int radiusLocation;

    public GPUImagePaintingFilter() {
        super(PAINTING_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setRadius(radius);
    }

    /**
     * 0–100: strokes reach radius × 0.15 pixels each way.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        setFloat(radiusLocation, radius);
    }
}
