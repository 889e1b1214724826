package draravex.instamag.photo.collage.maker.grid.filters.other;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Base of the IF colour looks. Each look sets the picture's saturation, runs every channel through
 * its own tone curve and darkens the corners by a vignette, then mixes the result over the picture
 * by intensity (0–1). The curves are the look's asset ifcurves/NAME.png, a 256 × 1 strip whose
 * pixel x holds in its red, green and blue the output for input level x of that channel.
 */
public abstract class IFCurveFilter extends GPUImageTwoInputFilter {
    private static final String CURVE_FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying highp vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform sampler2D inputImageTexture2;\n" +
                    "uniform lowp float intensity;\n" +
                    "const mediump float saturation = %1$.2f;\n" +
                    "const mediump float vignette = %2$.2f;\n" +
                    "mediump float curve(mediump float level, mediump vec4 channel) {\n" +
                    "    mediump vec4 texel = texture2D(inputImageTexture2, vec2(level * 0.99609 + 0.00195, 0.5));\n" +
                    "    return dot(texel, channel);\n" +
                    "}\n" +
                    "void main() {\n" +
                    "    mediump vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "    mediump float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
                    "    mediump vec3 c = clamp(mix(vec3(luma), color.rgb, saturation), 0.0, 1.0);\n" +
                    "    c = vec3(curve(c.r, vec4(1.0, 0.0, 0.0, 0.0)), curve(c.g, vec4(0.0, 1.0, 0.0, 0.0)),\n" +
                    "             curve(c.b, vec4(0.0, 0.0, 1.0, 0.0)));\n" +
                    "    c *= 1.0 - vignette * smoothstep(0.3, 0.75, distance(textureCoordinate, vec2(0.5)));\n" +
                    "    gl_FragColor = vec4(mix(color.rgb, c, intensity), color.a);\n" +
                    "}";

    private float intensity = 1.0f;
    private int intensityLocation;

    /**
     * @param saturation 0 grey, 1 as it is, above 1 more vivid
     * @param vignette   how much the corners darken, 0 to 1
     */
    protected IFCurveFilter(Context context, String name, float saturation, float vignette) {
        super(String.format(Locale.US, CURVE_FRAGMENT_SHADER, saturation, vignette));
        try (InputStream in = context.getAssets().open("ifcurves/" + name + ".png")) {
            setBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
     * 0 (the picture) to 1 (the full look).
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
}
