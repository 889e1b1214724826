package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Lets the bright parts of the picture bleed light around them. The light above mid-grey is
 * gathered from two rings of samples up to offset × 0.02 of the image away and screened over the
 * picture with strength glow. Glow 0 leaves the picture as it is.
 */
public class GPUImageGlowFilter extends GPUImageFilter {
    public static final String GLOW_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform float offset;\n" +
                    "uniform float glow;\n" +
                    "vec3 light(vec2 uv) {\n" +
                    "    vec3 c = texture2D(inputImageTexture, uv).rgb;\n" +
                    "    return c * smoothstep(0.45, 0.9, dot(c, vec3(0.299, 0.587, 0.114)));\n" +
                    "}\n" +
                    "void main() {\n" +
                    "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "    vec3 halo = light(textureCoordinate);\n" +
                    "    for (int i = 0; i < 12; i++) {\n" +
                    "        float a = float(i) * 0.5236;\n" +
                    "        vec2 d = vec2(cos(a), sin(a)) * offset * 0.02;\n" +
                    "        halo += light(textureCoordinate + d) + light(textureCoordinate + d * 0.5);\n" +
                    "    }\n" +
                    "    halo = clamp(halo * 0.06, 0.0, 1.0);\n" +
                    "    vec3 lit = 1.0 - (1.0 - color.rgb) * (1.0 - halo);\n" +
                    "    gl_FragColor = vec4(mix(color.rgb, lit, glow), color.a);\n" +
                    "}";

    private float offset = 0.0f;
    private float glow = 0.0f;
    private int offsetLocation;
    private int glowLocation;

    public GPUImageGlowFilter() {
        super(NO_FILTER_VERTEX_SHADER, GLOW_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");
        glowLocation = GLES20.glGetUniformLocation(getProgram(), "glow");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setOffset(offset);
        setGlow(glow);
    }

    /**
     * How far the light spreads: 1 reaches 2% of the image.
     */
    public void setOffset(float offset) {
        this.offset = offset;
        setFloat(offsetLocation, offset);
    }

    /**
     * 0 (none) to 1 (full halo).
     */
    public void setGlow(float glow) {
        this.glow = glow;
        setFloat(glowLocation, glow);
    }
}
