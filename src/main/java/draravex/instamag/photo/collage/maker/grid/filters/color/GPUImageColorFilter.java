/*
 * Screen-blends one flat color over the image, using the color's alpha as the strength of the
 * effect while the image's own alpha passes through unchanged. Color and strength are set
 * separately into one four-float array that feeds the blendColor uniform, and each setter rewrites
 * its part and re-uploads the whole array. The upload is skipped until onInit has found the
 * uniform location. onInitialized then sends whatever was stored before, so the setters may be
 * called before the filter is ready.
 */
package draravex.instamag.photo.collage.maker.grid.filters.color;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageColorFilter extends GPUImageFilter {

    // Vertex Shader
    public static final String COLOR_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    // Fragment Shader
    public static final String COLOR_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec4 blendColor;\n" +
            "void main() {\n" +
            "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 screenBlend = 1.0 - (1.0 - base.rgb) * (1.0 - blendColor.rgb);\n" +
            "    vec3 result = mix(base.rgb, screenBlend, blendColor.a);\n" +
            "    gl_FragColor = vec4(result, base.a);\n" +
            "}";

    /**
     * Slots 0 to 2 hold red, green and blue in the range 0..1, and slot 3 holds the strength.
     * While the strength is 0, mix returns the base color, so the image is unchanged.
     */
    private float[] blendColor = {0.0f, 0.0f, 0.0f, 0.0f}; // Default color with no alpha (transparent)
    /**
     * -1 means the location has not been looked up yet, which is what uploadBlendColor checks
     * before sending anything.
     */
    private int blendColorLocation = -1;

    /**
     * Constructor
     */
    public GPUImageColorFilter(){
        super(COLOR_VERTEX_SHADER, COLOR_FRAGMENT_SHADER);
    }

    /**
     * SET: blend Color
     */
    private void uploadBlendColor() {
        if (blendColorLocation != -1) {
            setFloatVec4(blendColorLocation, blendColor);
        }
    }

    /**
     * Image First Initialize
     * OpenGL Function Call
     */
    @Override
    public void onInit() {
        super.onInit();
        blendColorLocation = GLES20.glGetUniformLocation(getProgram(), "blendColor");
    }

    /**
     * Image Filter Start, Uploading Data
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        uploadBlendColor();
    }

    /**
     * Set Alpha
     */
    public void setBlendAlpha(int progress) {
        // Clamps the integer before dividing, so 250 becomes 100 and then 1.0.
        progress = Math.max(0, Math.min(100, progress));
        float alpha = progress / 100f;
        blendColor[3] = alpha;  // Set Alpha
        uploadBlendColor();
    }

    /**
     * Set Color
     */
    public void setBlendColor(int color) {
        // Reads only the low 24 bits and ignores the alpha byte of the color int. For example,
        // 0xFF8040 gives red 1.0, green about 0.502 and blue about 0.251.
        blendColor[0] = ((color >> 16) & 0xFF) / 255f;
        blendColor[1] = ((color >> 8) & 0xFF) / 255f;
        blendColor[2] = (color & 0xFF) / 255f;
        uploadBlendColor();
    }
}
