/*
 * Gives a picture a watercolour look in one shader pass, driven by two values kept in fields. Both
 * are looked up as uniforms after the program is built and pushed again once the filter has
 * initialised, so settings made before then still reach the shader.
 */
package draravex.instamag.photo.collage.maker.grid.filters.paint;

import android.opengl.GLES20;

/**
 * Watercolour: with intensity (0–100) the colours run along a slow wobble of up to 8 pixels,
 * bleed over 4 pixels, thin towards the white paper and granulate; with edgeStrength (0–100) the
 * pigment gathers darker, up to 40%, where the picture's brightness changes. Both 0 leave the
 * picture as it is.
 */
public class GPUImageWatercolorFilter extends PaintTexelFilter {
    /**
     * s is intensity / 100, clamped to 0–1. flow is value noise at 0.03 per pixel, so it changes
     * over about 33 pixels; minus 0.5 it gives a shift of ±0.5 × 16 × s, up to 8 pixels. The 3 × 3
     * bleed steps 4 × s pixels. The paper step lifts colour 15% × s towards white, and granulation
     * darkens by up to 15% × s. The edge is a luma difference over ±2 pixels at the shifted spot;
     * edgeStrength 50 with edge 0.3 darkens by 0.6 × 0.2 = 12%. Alpha comes from the unshifted
     * spot. edgeStrength is not clamped, so above 100 the darkening passes 40%.
     */
    public static final String WATERCOLOR_FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform vec2 texel;\n" +
                    "uniform float intensity;\n" +
                    "uniform float edgeStrength;\n" +
                    "float hash(vec2 p) {\n" +
                    "    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                    "}\n" +
                    "float noise(vec2 p) {\n" +
                    "    vec2 i = floor(p);\n" +
                    "    vec2 f = fract(p);\n" +
                    "    f = f * f * (3.0 - 2.0 * f);\n" +
                    "    return mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), f.x),\n" +
                    "               mix(hash(i + vec2(0.0, 1.0)), hash(i + vec2(1.0)), f.x), f.y);\n" +
                    "}\n" +
                    "float luma(vec2 uv) {\n" +
                    "    return dot(texture2D(inputImageTexture, uv).rgb, vec3(0.299, 0.587, 0.114));\n" +
                    "}\n" +
                    "void main() {\n" +
                    "    float s = clamp(intensity * 0.01, 0.0, 1.0);\n" +
                    "    vec2 px = textureCoordinate / texel;\n" +
                    "    vec2 flow = vec2(noise(px * 0.03), noise(px * 0.03 + 17.0)) - 0.5;\n" +
                    "    vec2 uv = textureCoordinate + flow * texel * 16.0 * s;\n" +
                    "    vec3 wet = vec3(0.0);\n" +
                    "    for (int j = -1; j <= 1; j++) {\n" +
                    "        for (int i = -1; i <= 1; i++) {\n" +
                    "            wet += texture2D(inputImageTexture, uv + vec2(float(i), float(j)) * texel * 4.0 * s).rgb;\n" +
                    "        }\n" +
                    "    }\n" +
                    "    wet = mix(wet / 9.0, vec3(1.0), 0.15 * s);\n" +
                    "    wet *= 1.0 - 0.15 * s * noise(px * 0.5);\n" +
                    "    vec2 e = texel * 2.0;\n" +
                    "    float edge = length(vec2(luma(uv + vec2(e.x, 0.0)) - luma(uv - vec2(e.x, 0.0)),\n" +
                    "                             luma(uv + vec2(0.0, e.y)) - luma(uv - vec2(0.0, e.y))));\n" +
                    "    wet *= 1.0 - clamp(edge * 2.0, 0.0, 1.0) * edgeStrength * 0.004;\n" +
                    "    gl_FragColor = vec4(wet, texture2D(inputImageTexture, textureCoordinate).a);\n" +
                    "}";

    private float intensity = 50.0f;
    /**
     * Runs 0–100 like intensity; both start halfway.
     */
    private float edgeStrength = 50.0f;
    private int intensityLocation;
    private int edgeStrengthLocation;

    public GPUImageWatercolorFilter() {
        super(WATERCOLOR_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        // Both locations are read from the same program, after super.onInit has built it.
        edgeStrengthLocation = GLES20.glGetUniformLocation(getProgram(), "edgeStrength");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Each setter stores its value and queues it for the shader, so calling both here sends
        // the current pair.
        setIntensity(intensity);
        setEdgeStrength(edgeStrength);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    public void setEdgeStrength(float edgeStrength) {
        this.edgeStrength = edgeStrength;
        setFloat(edgeStrengthLocation, edgeStrength);
    }
}
