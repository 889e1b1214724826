/*
 * Draws dark sketch lines where a 3x3 Sobel gradient on luminance passes a soft threshold, and
 * blends that line image over a contrast-adjusted copy of the original. Parameters are clamped in
 * the constructor and in every setter, cached in fields, and pushed to uniforms in onInitialized
 * after onInit has fetched their locations. onOutputSizeChanged stores the render size so the
 * shader's texel step matches one pixel. setSketchDetailLevel drives blend, threshold and contrast
 * together from a single 0..1 value.
 */
package draravex.instamag.photo.collage.maker.grid.filters.sketch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUSketchFilter extends GPUImageFilter {

    /**
     * Kept in 0..1: 1 shows only the line image and 0 shows only the contrast-adjusted original.
     */
    private float blendStrength;
    private int blendStrengthLocation;
    /**
     * Kept in 0..1 and compared against edgeMagnitude raised to 1.5; lower values let weaker
     * gradients turn dark.
     */
    private float lineThreshold;
    private int lineThresholdLocation;
    /**
     * Never negative. It scales each channel's distance from 0.5, so 1 leaves colours unchanged, 0
     * gives flat grey, and 1.2 moves 0.8 to 0.86 and 0.2 to 0.14.
     */
    private float contrast;
    private int contrastLocation;
    /**
     * Last render size, 1 by 1 until onOutputSizeChanged provides the real one.
     */
    private float width;
    private float height;
    private int resolutionLocation;

    public GPUSketchFilter() {
        // Defaults are full blend, threshold 0.2 and contrast 1.2. With blend at 1 the contrast
        // has no visible effect until the blend is lowered.
        this(1.0f, 0.2f, 1.2f);
    }

    public GPUSketchFilter(float blendStrength, float lineThreshold, float contrast) {
        // Worked case for the line step at threshold 0.2: an edge magnitude of 0.4 becomes 0.4^1.5
        // ≈ 0.253, smoothstep over 0.2..0.3 gives about 0.545, so sketchLine ≈ 0.455 (mid grey).
        // Magnitudes below about 0.34 stay white and those above about 0.45 go black. The
        // neighbour labels treat +y as up in texture coordinates.
        super(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform vec2 u_resolution;\n" +
                        "uniform float blendStrength;\n" +
                        "uniform float lineThreshold;\n" +
                        "uniform float contrast;\n" +

                        "void main() {\n" +
                        // Use max(1.0, ...) to prevent division by zero if resolution uniform isn't set yet
                        "    vec2 texelSize = vec2(1.0 / max(1.0, u_resolution.x), 1.0 / max(1.0, u_resolution.y));\n" +

                        "    vec4 originalColor = texture2D(inputImageTexture, textureCoordinate);\n" +

                        "    vec4 tl = texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0, 1.0));\n" + // top-left
                        "    vec4 t = texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(0.0, 1.0));\n" + // top
                        "    vec4 tr = texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(1.0, 1.0));\n" + // top-right
                        "    vec4 l = texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0, 0.0));\n" + // left
                        "    vec4 r = texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(1.0, 0.0));\n" + // right
                        "    vec4 bl = texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0, -1.0));\n" + // bottom-left
                        "    vec4 b = texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(0.0, -1.0));\n" + // bottom
                        "    vec4 br = texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(1.0, -1.0));\n" + // bottom-right

                        "    float gray_tl = dot(tl.rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float gray_t = dot(t.rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float gray_tr = dot(tr.rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float gray_l = dot(l.rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float gray_r = dot(r.rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float gray_bl = dot(bl.rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float gray_b = dot(b.rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float gray_br = dot(br.rgb, vec3(0.299, 0.587, 0.114));\n" +

                        "    float Gx = gray_tl * -1.0 + gray_t * 0.0 + gray_tr * 1.0 +\n" +
                        "               gray_l * -2.0 + gray_r * 2.0 +\n" +
                        "               gray_bl * -1.0 + gray_b * 0.0 + gray_br * 1.0;\n" +

                        "    float Gy = gray_tl * -1.0 + gray_t * -2.0 + gray_tr * -1.0 +\n" +
                        "               gray_bl * 1.0 + gray_b * 2.0 + gray_br * 1.0;\n" +

                        "    float edgeMagnitude = sqrt(Gx * Gx + Gy * Gy);\n" +

                        "    float sketchLine = 1.0 - smoothstep(lineThreshold, lineThreshold + 0.1, pow(edgeMagnitude, 1.5));\n" +
                        "    vec3 sketchRGB = vec3(sketchLine);\n" +
                        "    vec3 baseRGB = ((originalColor.rgb - 0.5) * contrast) + 0.5;\n" +
                        "    vec3 finalColor = mix(baseRGB, sketchRGB, blendStrength);\n" +

                        "    gl_FragColor = vec4(finalColor, 1.0);\n" +
                        "}"
        );

        // Clamp initial parameters
        this.blendStrength = clamp(blendStrength, 0.0f, 1.0f);
        this.lineThreshold = clamp(lineThreshold, 0.0f, 1.0f);
        this.contrast = Math.max(0.0f, contrast);
        this.width = 1.0f;
        this.height = 1.0f;
    }

    /**
     * Returns min for values below it and max for values above it; used so every stored parameter
     * stays inside the range its setter promises.
     */
    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private void setResolution(float width, float height) {
        // Skips the upload when there is no program yet, the uniform was not found, or a dimension
        // is zero or negative. The shader's max(1.0, ...) then keeps texelSize finite with
        // whatever u_resolution currently holds.
        if (getProgram() != 0 && this.resolutionLocation != -1 && width > 0 && height > 0) {
            setFloatVec2(resolutionLocation, new float[] {width, height});
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Valid only once super.onInit has built the program. setResolution compares
        // resolutionLocation to -1, while the other locations go straight to setFloat.
        resolutionLocation = GLES20.glGetUniformLocation(getProgram(), "u_resolution");
        blendStrengthLocation = GLES20.glGetUniformLocation(getProgram(), "blendStrength");
        lineThresholdLocation = GLES20.glGetUniformLocation(getProgram(), "lineThreshold");
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBlendStrength(this.blendStrength);
        setLineThreshold(this.lineThreshold);
        setContrast(this.contrast);
        // Uploads the cached size, which stays the 1 by 1 placeholder until onOutputSizeChanged
        // has run.
        setResolution(this.width, this.height);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Stored before uploading so that a later onInitialized sends the real size rather than
        // the placeholder.
        this.width = width;
        this.height = height;
        setResolution(this.width, this.height);
    }

    public void setBlendStrength(float blendStrength) {
        this.blendStrength = clamp(blendStrength, 0.0f, 1.0f);
        setFloat(blendStrengthLocation, this.blendStrength);
    }

    public void setContrast(float contrast) {
        this.contrast = Math.max(0.0f, contrast);
        setFloat(contrastLocation, this.contrast);
    }

    public void setLineThreshold(float lineThreshold) {
        this.lineThreshold = clamp(lineThreshold, 0.0f, 1.0f);
        setFloat(lineThresholdLocation, this.lineThreshold);
    }

    /**
     * Maps detail d in 0..1 linearly to blend = d, threshold = 0.4 - 0.3d and contrast = 1 + d.
     * For example, d = 0.5 gives blend 0.5, threshold 0.25 and contrast 1.5. d = 0 gives blend 0
     * and contrast 1, so the original colours pass through unchanged.
     */
    public void setSketchDetailLevel(float detail) {
        float clampedDetail = clamp(detail, 0.0f, 1.0f);

        setBlendStrength(clampedDetail);

        final float minThreshold = 0.1f;
        final float maxThreshold = 0.4f;
        // The threshold falls as detail rises, so more detail darkens weaker edges too. The result
        // stays within 0.1..0.4, so the setter's own clamp never changes it.
        setLineThreshold(maxThreshold - (maxThreshold - minThreshold) * clampedDetail);

        final float minContrast = 1.0f;
        final float maxContrast = 2.0f;
        // The contrast rises from 1 to 2 with detail, but it is only visible in the part of the
        // image not covered by the blend toward the line image.
        setContrast(minContrast + (maxContrast - minContrast) * clampedDetail);
    }
}
