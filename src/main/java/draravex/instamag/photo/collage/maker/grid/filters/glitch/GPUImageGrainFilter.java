/*
 * Adds a fixed, position-based grain pattern to each pixel. The fragment shader rebuilds pixel
 * coordinates from textureCoordinate and iResolution, turns them back into uv, and adds a small
 * signed value scaled by the strength uniform. setGrain stores and uploads strength, onInitialized
 * re-sends it, and onOutputSizeChanged supplies the resolution the shader divides by.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageGrainFilter extends GPUImageFilter {
    private int imageWidthFactorLocation;
    private int imageHeightFactorLocation;
    private int iResolutionLocation;
    private int pixelLocation;

    /**
     * Holds the grain strength despite its name. The default of 1.0 keeps the added value within
     * ±0.005 per channel.
     */
    private float pixel = 1.0f;

    /**
     * x = (uv.x + 4)(uv.y + 4) * 10 ranges from 160 to 250. The nested mods end in mod(..., 0.01)
     * - 0.005, so grain lies in [-0.005, 0.005) times strength and is added to all four channels,
     * alpha included. The pattern has no time input, so it stays fixed.
     */
    public static final String GRAIN_PIXELATION_FRAGMENT_SHADER = "precision highp float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform vec3 iResolution;\n" +
            "uniform float strength;\n" +
            "    \n" +
            "    \n" +
            "void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
            "{\n" +
            "vec2 uv = fragCoord.xy / iResolution.xy;\n" +
            "        \n" +
            "vec4 color = texture2D(inputImageTexture, uv);\n" +
            "        \n" +
            "float x = (uv.x + 4.0 )  *(uv.y + 4.0 ) * (10.0);\n" +
            "vec4 grain = vec4(mod((mod(x, 13.0) + 1.0) * (mod(x, 123.0) + 1.0), 0.01)-0.005)*  strength;\n" +
            "        \n" +
            "fragColor = color + grain;\n" +
            "}\n" +
            " void main() {\n" +
            "     mainImage(gl_FragColor, textureCoordinate * iResolution.xy);\n" +
            " }";



    public GPUImageGrainFilter() {
        super(NO_FILTER_VERTEX_SHADER, GRAIN_PIXELATION_FRAGMENT_SHADER);
    }

    /**
     * The third component is 1 because the shader reads only iResolution.xy.
     */
    private void setResolution(int width, int height){
        setFloatVec3(iResolutionLocation, new float[]{width, height, 1});
    }

    @Override
    public void onInit() {
        super.onInit();
        imageWidthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
        imageHeightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
        pixelLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        iResolutionLocation = GLES20.glGetUniformLocation(getProgram(), "iResolution");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setGrain(pixel);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        setFloat(imageWidthFactorLocation, 1.0f / width);
        setFloat(imageHeightFactorLocation, 1.0f / height);
        setResolution(width, height);
    }

    /**
     * Stores the strength for re-upload in onInitialized and queues it for the strength uniform.
     */
    public void setGrain(float pixel) {
        this.pixel = pixel;
        setFloat(pixelLocation, pixel);
    }

}
