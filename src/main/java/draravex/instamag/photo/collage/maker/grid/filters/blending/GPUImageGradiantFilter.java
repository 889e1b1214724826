/*
 * Screen-blends a second image over the input, then fades the result back toward the input by a
 * strength from 0 to 1. onInit looks up the blendAlpha uniform in the compiled program, and
 * onInitialized pushes the stored strength to it. setBlendAlpha updates both the field and the
 * uniform, so a strength chosen before initialization is still applied. The second image comes
 * from setBlendImage, which passes the bitmap to the two-input base class.
 */
package draravex.instamag.photo.collage.maker.grid.filters.blending;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class GPUImageGradiantFilter extends GPUImageTwoInputFilter {
    /**
     * Applies the screen formula 1-(1-a)(1-b) to all four channels, alpha included, so 0.5 over
     * 0.5 gives 0.75. A blendAlpha of 0 returns the first input unchanged.
     */
    public static final String FRAGMENT_SHADER =
            "varying highp vec2 textureCoordinate;\n" +
                    "varying highp vec2 textureCoordinate2;\n" +
                    "\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform sampler2D inputImageTexture2;\n" +
                    "uniform lowp float blendAlpha;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    mediump vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "    mediump vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                    "    mediump vec4 whiteColor = vec4(1.0);\n" +
                    "    mediump vec4 screenBlend = whiteColor - ((whiteColor - textureColor2) * (whiteColor - textureColor));\n" +
                    "    gl_FragColor = mix(textureColor, screenBlend, blendAlpha);\n" +
                    "}";


    /**
     * Kept on the Java side so onInitialized can send the latest value once the program exists.
     */
    private float blendAlpha = 1.0f;
    private int blendAlphaLocation;

    public GPUImageGradiantFilter() {
        super(FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        blendAlphaLocation = GLES20.glGetUniformLocation(
                getProgram(), "blendAlpha");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(blendAlphaLocation, blendAlpha);
    }

    public void setBlendAlpha(int progress) {
        float normalized = progress / 100f;
        // The progress is divided by 100 and then clamped, so 40 becomes 0.4, 150 becomes 1.0 and
        // -20 becomes 0.
        this.blendAlpha = Math.max(0f, Math.min(1f, normalized));
        setFloat(blendAlphaLocation, blendAlpha);
    }

    public void setBlendImage(Bitmap bitmap) {
        setBitmap(bitmap);
    }
}
