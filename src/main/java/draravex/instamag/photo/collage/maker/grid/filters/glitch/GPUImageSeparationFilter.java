/*
 * A GPUImage filter that splits the red and blue channels sideways in opposite directions by an
 * amount that follows a sine of one float. That float goes to the shader's iTime uniform through
 * setSeparation. onOutputSizeChanged sends the output size as iResolution, which the shader uses
 * to map between texture and pixel coordinates. The stored separation value is pushed in
 * onInitialized, once onInit has looked up the locations.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageSeparationFilter extends GPUImageFilter {
    private int imageWidthFactorLocation;
    private int imageHeightFactorLocation;
    private int pixelLocation;
    private int iResolutionLocation;
    /**
     * This value is sent as iTime, and the offset is sin(pixel)/40. The default of 1.0 gives about
     * 0.021 of the width, and the offset never goes beyond 0.025 either way.
     */
    private float pixel;

    /**
     * fragCoord is textureCoordinate multiplied by iResolution and then divided back, so uv equals
     * textureCoordinate whenever the resolution is nonzero. Green and alpha come from the
     * unshifted pixel.
     */
    public static final String SEPARATION_FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "varying highp vec2 textureCoordinate;\n" +
                    "uniform vec3 iResolution;\n" +
                    "uniform float iTime;\n" +
                    "void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
                    "{\n" +
                    "vec2 uv = fragCoord.xy / iResolution.xy;\n" +
                    "vec2 delta = vec2(sin(iTime)/40.0, 0);\n" +
                    "vec4 txt = texture2D(inputImageTexture,uv.xy);\n" +
                    "txt.r = texture2D(inputImageTexture,uv.xy+delta ).r;\n" +
                    "txt.b = texture2D(inputImageTexture,uv.xy-delta ).b;\n" +
                    "fragColor = txt;\n" +
                    "}\n" +
                    "\n" +
                    "void main(){\n" +
                    "mainImage(gl_FragColor, textureCoordinate * iResolution.xy );\n" +
                    "}";

    public GPUImageSeparationFilter() {
        super(NO_FILTER_VERTEX_SHADER, SEPARATION_FRAGMENT_SHADER);
        pixel = 1.0f;
    }

    /**
     * Queued like setFloat, so it reaches this filter's own program when it next draws.
     */
    private void setResolution(int width, int height) {
        setFloatVec3(iResolutionLocation, new float[]{width, height, 1.0f});
    }

    @Override
    public void onInit() {
        super.onInit();
        imageWidthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
        imageHeightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
        pixelLocation = GLES20.glGetUniformLocation(getProgram(), "iTime");
        iResolutionLocation = GLES20.glGetUniformLocation(getProgram(), "iResolution");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSeparation(pixel);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloat(imageWidthFactorLocation, 1.0f / width);
        setFloat(imageHeightFactorLocation, 1.0f / height);
        // The resolution must be set before drawing; until then the shader divides by whatever
        // iResolution holds.
        setResolution(width, height);
    }

    /**
     * The split is zero whenever the value is a multiple of π, so stepping the value over time
     * makes red and blue drift apart and cross back.
     */
    public void setSeparation(float pixel) {
        this.pixel = pixel;
        setFloat(pixelLocation, this.pixel);
    }
}
