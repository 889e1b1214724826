package draravex.instamag.photo.collage.maker.grid.filters.paint;

import android.opengl.GLES20;

/**
 * Kuwahara painting: each pixel takes the mean colour of whichever of the four square windows
 * meeting at it (above-left, above-right, below-left, below-right) varies least, so areas flatten
 * into strokes while edges stay sharp. Each window is sampled on a 5 × 5 grid reaching
 * radius / 10 pixels; radius 0 leaves the picture as it is.
 */
public class GPUImageKUwaharaFilter extends PaintTexelFilter {
    public static final String KUWAHARA_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform vec2 texel;\n" +
                    "uniform float radius;\n" +
                    "vec3 best;\n" +
                    "float least = 10.0;\n" +
                    "void window(vec2 dir) {\n" +
                    "    vec3 sum = vec3(0.0);\n" +
                    "    vec3 squares = vec3(0.0);\n" +
                    "    for (int j = 0; j < 5; j++) {\n" +
                    "        for (int i = 0; i < 5; i++) {\n" +
                    "            vec2 d = vec2(float(i), float(j)) * dir * texel * radius * 0.025;\n" +
                    "            vec3 c = texture2D(inputImageTexture, textureCoordinate + d).rgb;\n" +
                    "            sum += c;\n" +
                    "            squares += c * c;\n" +
                    "        }\n" +
                    "    }\n" +
                    "    vec3 mean = sum / 25.0;\n" +
                    "    vec3 spread = squares / 25.0 - mean * mean;\n" +
                    "    float variance = spread.r + spread.g + spread.b;\n" +
                    "    if (variance < least) {\n" +
                    "        least = variance;\n" +
                    "        best = mean;\n" +
                    "    }\n" +
                    "}\n" +
                    "void main() {\n" +
                    "    window(vec2(-1.0, -1.0));\n" +
                    "    window(vec2(1.0, -1.0));\n" +
                    "    window(vec2(-1.0, 1.0));\n" +
                    "    window(vec2(1.0, 1.0));\n" +
                    "    gl_FragColor = vec4(best, texture2D(inputImageTexture, textureCoordinate).a);\n" +
                    "}";

    private float radius = 30.0f;
    private int radiusLocation;

    public GPUImageKUwaharaFilter() {
        super(KUWAHARA_FRAGMENT_SHADER);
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
     * 0–100: the windows reach radius / 10 pixels.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        setFloat(radiusLocation, radius);
    }
}
