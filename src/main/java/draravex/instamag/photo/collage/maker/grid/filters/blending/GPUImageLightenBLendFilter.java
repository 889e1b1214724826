/*
 * Keeps, per channel, the brighter of the input and a second image, then fades that result back
 * toward the input by a strength set from a 0-100 progress value. The uniform location is read in
 * onInit, and the stored strength is pushed in onInitialized. Because of this, a setBlendAlpha
 * call made earlier still takes effect.
 */
package draravex.instamag.photo.collage.maker.grid.filters.blending;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class GPUImageLightenBLendFilter extends GPUImageTwoInputFilter {

    /**
     * max also works on alpha, so where blendAlpha is 1 the output alpha is the larger of the two
     * input alphas.
     */
    private static final String LIGHTEN_BLEND_FRAGMENT_SHADER =
            "varying highp vec2 textureCoordinate;\n" +
                    "varying highp vec2 textureCoordinate2;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform sampler2D inputImageTexture2;\n" +
                    "uniform lowp float blendAlpha;\n" +
                    "void main() {\n" +
                    "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "    lowp vec4 blend = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                    "    lowp vec4 lightenColor = max(base, blend);\n" +
                    "    gl_FragColor = mix(base, lightenColor, blendAlpha);\n" +
                    "}";

    private float blendAlpha = 1.0f;
    private int blendAlphaLocation;

    public GPUImageLightenBLendFilter() {
        super(LIGHTEN_BLEND_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Must run after super.onInit, because the location is read from the program the base
        // class has just built.
        blendAlphaLocation = GLES20.glGetUniformLocation(getProgram(), "blendAlpha");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(blendAlphaLocation, blendAlpha);
    }

    public void setBlendAlpha(int alpha) {
        // Progress 25 becomes 0.25; negative values clamp to 0 and anything above 100 clamps to 1.
        blendAlpha = Math.max(0f, Math.min(1f, alpha / 100f));
        setFloat(blendAlphaLocation, blendAlpha);
    }
}
