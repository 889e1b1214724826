/*
 * Renders a pencil-sketch look. A 3x3 Sobel gradient on luminance is inverted into a line value,
 * paper-like noise is subtracted, and the greyscale is colour-dodged against that value before
 * contrast, brightness and a blend back toward the original colour are applied. Each tunable is
 * kept in a field next to its uniform location. onInit fetches the locations after the program is
 * built, onInitialized pushes every stored value, and onOutputSizeChanged keeps imageSize equal to
 * the render target so the neighbour step is one pixel.
 */
package draravex.instamag.photo.collage.maker.grid.filters.sketch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImagePencilSketchFilter extends GPUImageFilter {

    /**
     * Used twice by the shader: as the exponent on the inverted edge value, and, divided by 3 and
     * clamped, as the blend weight toward the sketch. The default 1.5 therefore gives a 50/50 mix
     * with the original colour, and 3 or more gives the sketch alone.
     */
    private float edgeStrength = 1.5f;
    private int edgeStrengthLocation;
    /**
     * Multiplies the texture coordinate before it is hashed into noise, which changes how fast the
     * grain pattern varies across the image. The noise itself is scaled to at most 0.1.
     */
    private float paperTextureScale = 150.0f;
    private int paperTextureScaleLocation;
    private float brightness = 1.0f;
    private int brightnessLocation;
    /**
     * Applied as an exponent to the dodged value, so values above 1 darken mid-tones and values
     * below 1 lighten them. Brightness then multiplies the result before the final clamp.
     */
    private float contrast = 1.0f;
    private int contrastLocation;
    private int imageSizeLocation;
    /**
     * Start at 1 so the shader's 1/imageSize division has a nonzero divisor before
     * onOutputSizeChanged supplies the real size.
     */
    private float imageWidth = 1.0f;
    private float imageHeight = 1.0f;

    public GPUImagePencilSketchFilter() {
        // Worked case for the dodge step with gray = 0.5 and noise 0.05. In a flat area the edge
        // magnitude is 0, sketchLines becomes 1 - 0.05 = 0.95, and 0.5 / 0.05 = 10 clamps to
        // white. On a strong edge the magnitude clamps to 1, sketchLines becomes -0.05, and 0.5 /
        // 1.05 ≈ 0.48. Lines therefore keep the underlying tone while the background washes out.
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
                        "uniform float edgeStrength;\n" +
                        "uniform float paperTextureScale;\n" +
                        "uniform float brightness;\n" +
                        "uniform float contrast;\n" +
                        "uniform vec2 imageSize;\n" +

                        "float rand(vec2 co){\n" +
                        "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                        "}\n" +

                        "void main() {\n" +
                        "    vec2 texelSize = vec2(1.0 / imageSize.x, 1.0 / imageSize.y);\n" +
                        "    vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                        "    float gray = dot(color, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_tl = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0, -1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_t  = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 0.0, -1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_tr = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 1.0, -1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_l  = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0,  0.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_r  = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 1.0,  0.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_bl = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0,  1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_b  = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 0.0,  1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float c_br = dot(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2( 1.0,  1.0)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float gx = (c_tr + 2.0 * c_r + c_br) - (c_tl + 2.0 * c_l + c_bl);\n" +
                        "    float gy = (c_bl + 2.0 * c_b + c_br) - (c_tl + 2.0 * c_t + c_tr);\n" +
                        "    float edgeMagnitude = sqrt(gx * gx + gy * gy);\n" +
                               // Invert magnitude so strong edges (lines) are close to BLACK, background is WHITE
                        "    float sketchLines = 1.0 - clamp(edgeMagnitude, 0.0, 1.0);\n" +
                               // edgeStrength controls line darkness (higher exponent = darker lines)
                        "    sketchLines = pow(sketchLines, edgeStrength);\n" +

                               // Add graininess/texture noise
                        "    float paperNoise = rand(textureCoordinate * paperTextureScale) * 0.1;\n" + // Scale noise contribution
                        "    sketchLines = sketchLines - paperNoise;\n" + // Apply noise to the line result

                        "    float finalSketch = gray / (1.0 - sketchLines);\n" +
                        "    finalSketch = clamp(finalSketch, 0.0, 1.0);\n" +
                        "    finalSketch = pow(finalSketch, contrast);\n" +
                        "    finalSketch = finalSketch * brightness;\n" +
                        "    finalSketch = clamp(finalSketch, 0.0, 1.0);\n" +
                        "    vec3 sketchColor = vec3(finalSketch);\n" +
                        "    float blendFactor = clamp(edgeStrength / 3.0, 0.0, 1.0);\n" +
                        "    vec3 outputColor = mix(color, sketchColor, blendFactor);\n" +
                        "    gl_FragColor = vec4(outputColor, 1.0);\n" +
                        "}"
        );
    }

    /**
     * Records the dimensions as well as sending them, so that onInitialized can send the same size
     * again.
     */
    private void setImageSize(float width, float height) {
        imageWidth = width;
        imageHeight = height;
        setFloatVec2(imageSizeLocation, new float[] {imageWidth, imageHeight});
    }

    @Override
    public void onInit() {
        super.onInit();
        // All five lookups need the linked program from super.onInit. A name the shader does not
        // expose yields -1, which glUniform calls ignore.
        edgeStrengthLocation = GLES20.glGetUniformLocation(getProgram(), "edgeStrength");
        paperTextureScaleLocation = GLES20.glGetUniformLocation(getProgram(), "paperTextureScale");
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
        imageSizeLocation = GLES20.glGetUniformLocation(getProgram(), "imageSize");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Pushes every cached field, because setter calls made before onInit had no valid
        // locations to target.
        setEdgeStrength(edgeStrength);
        setPaperTextureScale(paperTextureScale);
        setBrightness(brightness);
        setContrast(contrast);
        setImageSize(imageWidth, imageHeight);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Passing the output size makes texelSize exactly one pixel, so the Sobel kernel reads the
        // immediate neighbours.
        setImageSize(width, height);
    }

    /**
     * Multiplier on the final grey before the last clamp. The default 1 changes nothing, and 0
     * forces the sketch part to black.
     */
    public void setBrightness(float brightness) {
        this.brightness = brightness;
        setFloat(brightnessLocation, this.brightness);
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
        setFloat(contrastLocation, this.contrast);
    }

    /**
     * Raising it both darkens lines through the exponent and shifts the blend toward the sketch,
     * since the shader reuses the one uniform for both.
     */
    public void setEdgeStrength(float edgeStrength) {
        this.edgeStrength = edgeStrength;
        setFloat(edgeStrengthLocation, this.edgeStrength);
    }

    /**
     * Stored and sent together, like the other setters, so onInitialized can resend it.
     */
    public void setPaperTextureScale(float scale) {
        this.paperTextureScale = scale;
        setFloat(paperTextureScaleLocation, this.paperTextureScale);
    }
}
