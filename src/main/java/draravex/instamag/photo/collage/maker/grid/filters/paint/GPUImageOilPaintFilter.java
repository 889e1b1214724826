/*
 * Paints each pixel with the mean colour of the most common brightness level in a 5 × 5
 * neighbourhood, with the spread set by intensity. The shader does all of the work. The Java side
 * keeps intensity in a field, looks up its uniform once the program exists, and sends the stored
 * value again when the filter finishes initialising, so a value set earlier still reaches the
 * shader.
 */
package draravex.instamag.photo.collage.maker.grid.filters.paint;

import android.opengl.GLES20;

/**
 * Oil painting: the 5 × 5 samples around each pixel, spread over intensity × 0.08 pixels each
 * way, are sorted by brightness into eight levels, and the pixel takes the mean colour of the
 * fullest level (ties share), so the picture breaks into thick patches of one paint. Intensity 0
 * leaves the picture as it is.
 */
public class GPUImageOilPaintFilter extends PaintTexelFilter {
    /**
     * Each step is x × texel × intensity × 0.04, so at intensity 50 the samples lie 2 pixels apart
     * and the outer ones sit 4 pixels away; at 0 all 25 land on the pixel itself and the result is
     * its own colour. Level is floor(luma × 7.99), giving 0 to 7, so white (luma 1) still falls in
     * level 7; n0 counts levels 0–3 and n1 levels 4–7. With 25 samples over eight levels the
     * fullest level holds at least 4, so the final divisor is never zero.
     */
    public static final String OIL_PAINT_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform vec2 texel;\n" +
                    "uniform float intensity;\n" +
                    "void main() {\n" +
                    "    vec4 n0 = vec4(0.0), n1 = vec4(0.0);\n" +
                    "    vec4 r0 = vec4(0.0), r1 = vec4(0.0), g0 = vec4(0.0), g1 = vec4(0.0), b0 = vec4(0.0), b1 = vec4(0.0);\n" +
                    "    for (int y = -2; y <= 2; y++) {\n" +
                    "        for (int x = -2; x <= 2; x++) {\n" +
                    "            vec2 d = vec2(float(x), float(y)) * texel * intensity * 0.04;\n" +
                    "            vec3 c = texture2D(inputImageTexture, textureCoordinate + d).rgb;\n" +
                    "            float level = floor(dot(c, vec3(0.299, 0.587, 0.114)) * 7.99);\n" +
                    "            vec4 h0 = vec4(equal(vec4(0.0, 1.0, 2.0, 3.0), vec4(level)));\n" +
                    "            vec4 h1 = vec4(equal(vec4(4.0, 5.0, 6.0, 7.0), vec4(level)));\n" +
                    "            n0 += h0; n1 += h1;\n" +
                    "            r0 += h0 * c.r; r1 += h1 * c.r;\n" +
                    "            g0 += h0 * c.g; g1 += h1 * c.g;\n" +
                    "            b0 += h0 * c.b; b1 += h1 * c.b;\n" +
                    "        }\n" +
                    "    }\n" +
                    "    vec4 m = max(n0, n1);\n" +
                    "    float top = max(max(m.x, m.y), max(m.z, m.w));\n" +
                    "    vec4 p0 = vec4(equal(n0, vec4(top)));\n" +
                    "    vec4 p1 = vec4(equal(n1, vec4(top)));\n" +
                    "    vec3 paint = vec3(dot(p0, r0) + dot(p1, r1), dot(p0, g0) + dot(p1, g1), dot(p0, b0) + dot(p1, b1));\n" +
                    "    paint /= dot(p0, n0) + dot(p1, n1);\n" +
                    "    gl_FragColor = vec4(paint, texture2D(inputImageTexture, textureCoordinate).a);\n" +
                    "}";

    private float intensity = 50.0f;
    private int intensityLocation;

    public GPUImageOilPaintFilter() {
        super(OIL_PAINT_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Looked up only after super.onInit, which builds the program.
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    /**
     * 0–100: the brush reaches intensity × 0.08 pixels each way.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
}
