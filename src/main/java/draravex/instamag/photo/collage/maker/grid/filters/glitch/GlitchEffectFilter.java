/*
 * Builds a GPUImage filter that runs one of fifteen fragment shaders, chosen by an enum at
 * construction, to apply channel-shift glitches, a swirl, scale-and-fade ghosting, a shaking
 * channel split, or square, circle, hexagon and triangle mosaics. The constructor picks the shader
 * source and turns a slider value into the scale that shader expects. For the seven channel types
 * and the two swirl types, the value goes to a progress uniform on every draw. For the other six,
 * setSoul hands it to a type-specific uniform through queued setFloat calls. onInit looks up only
 * the uniforms the chosen shader declares, and onOutputSizeChanged supplies the output size to the
 * shaders that work in pixels.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GlitchEffectFilter extends GPUImageFilter {

    /**
     * The enum value decides both the shader text returned by getShaderCode and the uniform path.
     * SOUL, SHAKE and the four *_PIXELS types are driven through setSoul; the rest are driven
     * through the progress uniform.
     */
    public enum PIXELATION_TYPE {
        RED,
        GREEN,
        BLUE,
        RED_GREEN,
        RED_BLUE,
        GREEN_BLUE,
        RED_GREEN_BLUE,
        SWIRL_1,
        SWIRL_2,
        SOUL,
        SHAKE,
        SQUARE_PIXELS,
        HEXAGON_PIXELS,
        TRIANGLE_PIXELS,
        CIRCLE_PIXELS,
    }
    /**
     * Slider value after getProgress scaling. It is assigned only in the constructor, so it stays
     * fixed for the life of the filter.
     */
    float effectProgress;
    /**
     * Set once in the constructor and read by every override to decide which uniforms to look up
     * and write.
     */
    PIXELATION_TYPE pixelationType;

	public GlitchEffectFilter(float radius, PIXELATION_TYPE mPixelationType) {
        // getShaderCode is a static call made inside super(...), so it runs before any field is
        // assigned. A null type throws from its switch at this point.
        super(VERTEX_SHADER(), getShaderCode( mPixelationType));
        this.pixelationType = mPixelationType;
        this.effectProgress=getProgress(mPixelationType,radius);
        // The six types listed take their value through setSoul rather than the progress uniform.
        // This call runs before onInit has looked up any uniform location, and onInitialized
        // repeats it once the locations are known.
        if (this.pixelationType == PIXELATION_TYPE.SOUL || this.pixelationType == PIXELATION_TYPE.SHAKE || this.pixelationType == PIXELATION_TYPE.SQUARE_PIXELS || this.pixelationType == PIXELATION_TYPE.HEXAGON_PIXELS || this.pixelationType == PIXELATION_TYPE.TRIANGLE_PIXELS || this.pixelationType == PIXELATION_TYPE.CIRCLE_PIXELS) {
            setSoul(effectProgress);
        }
	}
    /**
     * Both branches give -effectProgress * 0.004, so 50 becomes -0.2 and -50 becomes 0.2. A
     * positive slider therefore samples the shifted channel 0.2 of the texture width to the left.
     */
    private float calculationProgress(float effectProgress) {
        if (effectProgress < 0)
            return Math.abs((effectProgress/1000)*4);
        else
            return -((effectProgress / 1000) * 4);
    }
    /**
     * Maps the raw slider value to the scale each shader expects. With 50: SOUL 0.495, SHAKE 0.495,
     * SQUARE/CIRCLE 51 (pixels), HEXAGON 0.026, TRIANGLE 0.051, SWIRL_1 50, SWIRL_2 -50, channel
     * types -0.2.
     */
    private float getProgress(PIXELATION_TYPE mPixelationType, float effectProgress) {

        if (mPixelationType == PIXELATION_TYPE.SOUL) {
            // Same 0.99 factor as SHAKE, so mod() never wraps the maximum back to 0.
            return effectProgress / 100f * 0.99f;
        } else if (mPixelationType == PIXELATION_TYPE.SHAKE) {
            return effectProgress / 100f * 0.99f;

        } else if (mPixelationType == PIXELATION_TYPE.SQUARE_PIXELS || mPixelationType == PIXELATION_TYPE.CIRCLE_PIXELS) {
            // Simplifies to effectProgress + 1. The +1 keeps the mosaic size, which the shader
            // divides by, at one pixel or more; at 0 each block is a single pixel and the image
            // shows unchanged.
            return (effectProgress / 100f) * 100f + 1;
        } else if (mPixelationType == PIXELATION_TYPE.HEXAGON_PIXELS) {
            // The 0.001 floor keeps the hexagon side, a divisor in the shader, above zero. At 100
            // the side reaches 0.051 of the texture.
            return  effectProgress / 100f * 0.05f + 0.001f;
        } else if (mPixelationType == PIXELATION_TYPE.TRIANGLE_PIXELS) {
            // Same floor as HEXAGON with twice the slope, so a slider of 100 gives 0.101.
            return  effectProgress / 100f * 0.1f + 0.001f;
         } else if (mPixelationType == PIXELATION_TYPE.SWIRL_1) {
           // Passed unscaled; the swirl shader multiplies it by 10 to get its rotation in radians.
           return effectProgress;
        } else if (mPixelationType == PIXELATION_TYPE.SWIRL_2) {
            // Negated so SWIRL_2 can share the swirl shader but turn the other way.
            return -effectProgress;
        } else {
            // Every type not matched above is a channel shift and goes through
            // calculationProgress.
            return calculationProgress(effectProgress);
        }
    }
	/**
	 * Keeps green, blue and alpha from a row-jittered sample and takes red from a second sample
	 * moved horizontally by progress. rand(y) hashes the row coordinate with fract(sin(y) *
	 * 43758.5453123), so every pixel in a row shifts by the same amount in [0, 0.02) of the width,
	 * which gives horizontal tearing. With progress -0.2, the red value at x comes from x + shift
	 * - 0.2.
	 */
	public static String RED_GLITCH_SHADER() {
        return "precision mediump float;" +
        "uniform sampler2D uTexture;" +
        "uniform float progress;" +
        "varying vec2 textureCoordinate;" +

        "float rand(float n) { return fract(sin(n) * 43758.5453123); }" +

        "vec2 rand(vec2 n) {" +
        "   return vec2(fract(cos(dot(n, vec2(12.9898, 4.1414))) * 43758.5453)," +
        "               fract(sin(dot(n, vec2(4.1414, 12.9898))) * 43758.5453));" +
        "}" +

        "void main() {" +
        "  float maxDistortion = 0.02;" +
        "  float shift = rand(textureCoordinate.y) * maxDistortion;" +

        "  vec2 texCoord = textureCoordinate;" +
        "  texCoord.x += shift;" +

        "  vec4 color = texture2D(uTexture, texCoord);" +

        "  vec2 redOffset = vec2(progress, 0.0);" +
        "  vec4 red = texture2D(uTexture, texCoord + redOffset);" +

        "  gl_FragColor = vec4(red.r, color.g, color.b, color.a);" +
        "}";
    }

    /**
     * Uses the same row jitter as the red version, but only the green channel is read from the
     * sample offset by progress.
     */
    public static String GREEN_GLITCH_SHADER() {
        return "precision mediump float;" +
                "uniform sampler2D uTexture;" +
                "uniform float progress;" +
                "varying vec2 textureCoordinate;" +

                "float rand(float n) { return fract(sin(n) * 43758.5453123); }" +

                "vec2 rand(vec2 n) {" +
                "   return vec2(fract(cos(dot(n, vec2(12.9898, 4.1414))) * 43758.5453)," +
                "               fract(sin(dot(n, vec2(4.1414, 12.9898))) * 43758.5453));" +
                "}" +

                "void main() {" +
                "  float maxDistortion = 0.02;" +
                "  float shift = rand(textureCoordinate.y) * maxDistortion;" +

                "  vec2 texCoord = textureCoordinate;" +
                "  texCoord.x += shift;" +

                "  vec4 color = texture2D(uTexture, texCoord);" +

                "  vec2 greenOffset = vec2(progress, 0.0);" +
                "  vec4 green = texture2D(uTexture, texCoord + greenOffset);" +

                "  gl_FragColor = vec4(color.r, green.g, color.b, color.a);" +
                "}";
    }

    /**
     * Uses the same row jitter; only blue comes from the offset sample, while red and green come
     * from the jittered one.
     */
    public static String BLUE_GLITCH_SHADER() {
        return "precision mediump float;" +
                "uniform sampler2D uTexture;" +
                "uniform float progress;" +
                "varying vec2 textureCoordinate;" +

                "float rand(float n) { return fract(sin(n) * 43758.5453123); }" +

                "vec2 rand(vec2 n) {" +
                "   return vec2(fract(cos(dot(n, vec2(12.9898, 4.1414))) * 43758.5453)," +
                "               fract(sin(dot(n, vec2(4.1414, 12.9898))) * 43758.5453));" +
                "}" +

                "void main() {" +
                "  float maxDistortion = 0.02;" +
                "  float shift = rand(textureCoordinate.y) * maxDistortion;" +

                "  vec2 texCoord = textureCoordinate;" +
                "  texCoord.x += shift;" +

                "  vec4 color = texture2D(uTexture, texCoord);" +

                "  vec2 blueOffset = vec2(progress, 0.0);" +
                "  vec4 blue = texture2D(uTexture, texCoord + blueOffset);" +

                "  gl_FragColor = vec4(color.r, color.g, blue.b, color.a);" +
                "}";
    }

    /**
     * Pulls red and green in opposite directions by the same amount. With progress -0.2, red comes
     * from 0.2 left of the jittered position and green from 0.2 right, while blue and alpha stay
     * put.
     */
    public static String RED_GREEN_GLITCH_SHADER() {
        return "precision mediump float;" +
                "uniform sampler2D uTexture;" +
                "uniform float progress;" +
                "varying vec2 textureCoordinate;" +

                "float rand(float n) { return fract(sin(n) * 43758.5453123); }" +

                "vec2 rand(vec2 n) {" +
                "   return vec2(fract(cos(dot(n, vec2(12.9898, 4.1414))) * 43758.5453)," +
                "               fract(sin(dot(n, vec2(4.1414, 12.9898))) * 43758.5453));" +
                "}" +

                "void main() {" +
                "  float maxDistortion = 0.02;" +
                "  float shift = rand(textureCoordinate.y) * maxDistortion;" +

                "  vec2 texCoord = textureCoordinate;" +
                "  texCoord.x += shift;" +

                "  vec4 color = texture2D(uTexture, texCoord);" +

                "  vec2 redOffset = vec2(progress, 0.0);" +
                "  vec2 greenOffset = vec2(-progress, 0.0);" +
                "  vec4 red = texture2D(uTexture, texCoord + redOffset);" +
                "  vec4 green = texture2D(uTexture, texCoord + greenOffset);" +

                "  gl_FragColor = vec4(red.r, green.g, color.b, color.a);" +
                "}";
    }

    /**
     * Like the red-green version, except that blue is the channel moved opposite to red.
     */
    public static String RED_BLUE_GLITCH_SHADER() {
        return "precision mediump float;" +
                "uniform sampler2D uTexture;" +
                "uniform float progress;" +
                "varying vec2 textureCoordinate;" +

                "float rand(float n) { return fract(sin(n) * 43758.5453123); }" +

                "vec2 rand(vec2 n) {" +
                "   return vec2(fract(cos(dot(n, vec2(12.9898, 4.1414))) * 43758.5453)," +
                "               fract(sin(dot(n, vec2(4.1414, 12.9898))) * 43758.5453));" +
                "}" +

                "void main() {" +
                "  float maxDistortion = 0.02;" +
                "  float shift = rand(textureCoordinate.y) * maxDistortion;" +

                "  vec2 texCoord = textureCoordinate;" +
                "  texCoord.x += shift;" +

                "  vec4 color = texture2D(uTexture, texCoord);" +

                "  vec2 redOffset = vec2(progress, 0.0);" +
                "  vec2 blueOffset = vec2(-progress, 0.0);" +
                "  vec4 red = texture2D(uTexture, texCoord + redOffset);" +
                "  vec4 blue = texture2D(uTexture, texCoord + blueOffset);" +

                "  gl_FragColor = vec4(red.r, color.g, blue.b, color.a);" +
                "}";
    }

    /**
     * Samples green at +progress and blue at -progress, leaving red at the jittered position.
     */
    public static String GREEN_BLUE_GLITCH_SHADER() {
        return "precision mediump float;" +
                "uniform sampler2D uTexture;" +
                "uniform float progress;" +
                "varying vec2 textureCoordinate;" +

                "float rand(float n) { return fract(sin(n) * 43758.5453123); }" +

                "vec2 rand(vec2 n) {" +
                "   return vec2(fract(cos(dot(n, vec2(12.9898, 4.1414))) * 43758.5453)," +
                "               fract(sin(dot(n, vec2(4.1414, 12.9898))) * 43758.5453));" +
                "}" +

                "void main() {" +
                "  float maxDistortion = 0.02;" +
                "  float shift = rand(textureCoordinate.y) * maxDistortion;" +

                "  vec2 texCoord = textureCoordinate;" +
                "  texCoord.x += shift;" +

                "  vec4 color = texture2D(uTexture, texCoord);" +

                "  vec2 greenOffset = vec2(progress, 0.0);" +
                "  vec2 blueOffset = vec2(-progress, 0.0);" +
                "  vec4 green = texture2D(uTexture, texCoord + greenOffset);" +
                "  vec4 blue = texture2D(uTexture, texCoord + blueOffset);" +

                "  gl_FragColor = vec4(color.r, green.g, blue.b, color.a);" +
                "}";
    }

    /**
     * Moves all three channels by different amounts: red by progress, green by progress/3, and
     * blue by two thirds of progress, negated by the minus in its lookup. With progress -0.2 the
     * offsets are red -0.2, green about -0.067 and blue about +0.133, so red and green shift one
     * way and blue the other.
     */
    public static String RED_GREEN_BLUE_SHADER() {
        return "precision mediump float;" +
                "uniform sampler2D uTexture;" +
                "uniform float progress;" +
                "varying vec2 textureCoordinate;" +

                "float rand(float n) { return fract(sin(n) * 43758.5453123); }" +

                "vec2 rand(vec2 n) {" +
                "   return vec2(fract(cos(dot(n, vec2(12.9898, 4.1414))) * 43758.5453)," +
                "               fract(sin(dot(n, vec2(4.1414, 12.9898))) * 43758.5453));" +
                "}" +

                "void main() {" +
                "  float maxDistortion = 0.02;" +
                "  float shift = rand(textureCoordinate.y) * maxDistortion;" +

                "  vec2 texCoord = textureCoordinate;" +
                "  texCoord.x += shift;" +

                "  vec4 color = texture2D(uTexture, texCoord);" +

                "  float redProgress = progress;" +
                "  float greenProgress = progress - ((progress / 3.0) * 2.0);" +
                "  float blueProgress = progress - (progress / 3.0);" +

                "  vec2 redOffset = vec2(redProgress, 0.0);" +
                "  vec2 greenOffset = vec2(greenProgress, 0.0);" +
                "  vec2 blueOffset = vec2(blueProgress, 0.0);" +

                "  vec4 red = texture2D(uTexture, texCoord + redOffset);" +
                "  vec4 green = texture2D(uTexture, texCoord + greenOffset);" +
                "  vec4 blue = texture2D(uTexture, texCoord + -blueOffset);" +

                "  gl_FragColor = vec4(red.r, green.g, blue.b, color.a);" +
                "}";
    }
    /**
     * Blends the image with a copy zoomed about the centre. With p = mod(time, 1), the copy is
     * scaled by 1 + 0.8p and weighted by 0.4(1 - p). At time 0 the copy matches the image, so
     * nothing shows. At 0.495 the weight is about 0.2 and the zoom about 1.4. Near 0.99 the zoom
     * approaches 1.8 but the weight falls to about 0.004.
     */
    private static String SOUL_PIXELS_GLITCH_SHADER() {
        String fragmentShader = "" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform float time;\n" +
                "void main() {\n" +
                "    float duration = 1.0;\n" +
                "    float maxAlpha = 0.4;\n" +
                "    float maxScale = 1.8;\n" +
                "    float progress = mod(time, duration) / duration;\n" +
                "    float alpha = maxAlpha * (1.0 - progress);\n" +
                "    float scale = 1.0 + (maxScale - 1.0) * progress;\n" +
                "    vec2 weakTextureCoords = 0.5 + (textureCoordinate - 0.5) / scale;\n" +
                "    vec4 weakMask = texture2D(inputImageTexture, weakTextureCoords);\n" +
                "    vec4 mask = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = mask * (1.0 - alpha) + weakMask * alpha;\n" +
                "}";
        return fragmentShader;
    }
    /**
     * Zooms the image about the centre by 1 + 0.2p, with p = mod(Time, 1), and splits the channels
     * diagonally. Red comes from the zoomed position, green from it plus (0.02p, 0.02p), and blue
     * from it minus that offset. At Time 0.495 the zoom is about 1.099 and the offset about 0.0099
     * on each axis. The uppercase uniform name Time is the one onInit looks up for this type.
     */
    private static String SHAKE_PIXELS_GLITCH_SHADER(){
        String fragmentShader = "" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float Time;\n" +
                "void main (void) {\n" +
                "    float duration = 1.0;\n" +
                "    float maxScale = 1.2;\n" +
                "    float offset = 0.02;\n" +
                "    float progress = mod(Time, duration) / duration;\n" +
                "    vec2 offsetCoords = vec2(offset, offset) * progress;\n" +
                "    float scale = 1.0 + (maxScale - 1.0) * progress;\n" +
                "    vec2 ScaleTextureCoords = 0.5 + (textureCoordinate - 0.5) / scale;\n" +
                "    vec4 maskR = texture2D(inputImageTexture, ScaleTextureCoords + offsetCoords);\n" +
                "    vec4 maskB = texture2D(inputImageTexture, ScaleTextureCoords - offsetCoords);\n" +
                "    vec4 mask = texture2D(inputImageTexture, ScaleTextureCoords);\n" +
                "    gl_FragColor = vec4(mask.r, maskR.g, maskB.b, mask.a);\n" +
                "}";
        return fragmentShader;
    }

    /**
     * Works in pixels. It scales the texture coordinate by iResolution, snaps it down to the
     * corner of a ratio-by-ratio block and converts back, so every pixel in a block shows the
     * corner's colour. On a 1000-pixel-wide output with ratio 51, pixel x 130 snaps to 102 and
     * samples u 0.102. iResolution must hold the output size, since the last step divides by it.
     */
    private static String SQUARE_PIXELS_GLITCH_SHADER(){
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform vec3 iResolution;\n" +
                "uniform float ratio;\n" +
                "void main() {\n" +
                "    vec2 mosaicSize = vec2(ratio, ratio);\n" +
                "    vec2 intXY = textureCoordinate * iResolution.xy;\n" +
                "    vec2 XYMosaic = floor(intXY / mosaicSize) * mosaicSize;\n" +
                "    vec2 UVMosaic = XYMosaic / iResolution.xy;\n" +
                "    vec4 color = texture2D(inputImageTexture, UVMosaic);\n" +
                "    gl_FragColor = color;\n" +
                "}";
    }

    /**
     * Snaps each pixel to the centre of its ratio-sized block rather than the corner, then
     * measures the distance to that centre. Pixels within half a block of the centre take the
     * centre's colour and form a disc, while block corners outside the disc keep their own colour.
     * With ratio 51, x from 102 to 152 shares centre 127.5, and a pixel 30 pixels from it keeps
     * its colour.
     */
    private static String CIRCLE_PIXELS_GLITCH_SHADER(){
        return "precision highp float;uniform sampler2D inputImageTexture;varying highp vec2 textureCoordinate;uniform vec3 iResolution;uniform float ratio;\nvoid main() {" +
                "    vec2 mosaicSize = vec2(ratio, ratio);" +
                "    vec2 intXY = vec2(textureCoordinate.x * iResolution.x, textureCoordinate.y * iResolution.y);" +
                "    vec2 XYMosaic = vec2(floor(intXY.x / mosaicSize.x) * mosaicSize.x, floor(intXY.y / mosaicSize.y) * mosaicSize.y) + 0.5 * mosaicSize;" +
                "    vec2 delXY = XYMosaic - intXY;" +
                "    float delL = length(delXY);" +
                "    vec2 UVMosaic = vec2(XYMosaic.x / iResolution.x, XYMosaic.y / iResolution.y);" +
                "    vec4 _finalColor;" +
                "    if (delL < 0.5 * mosaicSize.x) {" +
                "        _finalColor = texture2D(inputImageTexture, UVMosaic);" +
                "    } else {" +
                "        _finalColor = texture2D(inputImageTexture, textureCoordinate);" +
                "    }" +
                "    gl_FragColor = _finalColor;" +
                "}";
    }

    /**
     * Works directly in texture coordinates with ratio as the hexagon side, so cells stretch with
     * the aspect of a non-square output. Each coordinate falls in a grid cell 1.5·ratio wide and
     * √3/2·ratio tall. The parity of the column and row, tested with integer division (w / 2 * 2
     * == w), picks which diagonal of the cell holds the two candidate centres, and the pixel takes
     * the colour of the nearer one. With ratio 0.026 a cell is 0.039 wide and about 0.0225 tall.
     */
    private static String HEXAGON_PIXELS_GLITCH_SHADER(){
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform float ratio;\n" +
                "void main () {\n" +
                "    float length = ratio; \n" +
                "    float TR = sqrt(3.0)/2.0;\n" +
                "    float x = textureCoordinate.x;\n" +
                "    float y = textureCoordinate.y;\n" +
                "    int wx = int(x / 1.5 / length);\n" +
                "    int wy = int(y / TR / length); \n" +
                "    vec2 v1, v2, vn;\n" +
                "    if (wx / 2 * 2 == wx) {\n" +
                "        if (wy / 2 * 2 == wy) {\n" +
                "            v1 = vec2(length * 1.5 * float(wx), length * TR * float(wy));\n" +
                "            v2 = vec2(length * 1.5 * float(wx + 1), length * TR * float(wy + 1));\n" +
                "        } else {\n" +
                "            v1 = vec2(length * 1.5 * float(wx), length * TR * float(wy + 1));\n" +
                "            v2 = vec2(length * 1.5 * float(wx + 1), length * TR * float(wy));\n" +
                "        }\n" +
                "    } else {\n" +
                "        if (wy / 2 * 2 == wy) {\n" +
                "            v1 = vec2(length * 1.5 * float(wx), length * TR * float(wy + 1));\n" +
                "            v2 = vec2(length * 1.5 * float(wx + 1), length * TR * float(wy));\n" +
                "        } else {\n" +
                "            v1 = vec2(length * 1.5 * float(wx), length * TR * float(wy));\n" +
                "            v2 = vec2(length * 1.5 * float(wx + 1), length * TR * float(wy + 1));\n" +
                "        }\n" +
                "    }\n" +
                "    float s1 = sqrt(pow(v1.x - x, 2.0) + pow(v1.y - y, 2.0));\n" +
                "    float s2 = sqrt(pow(v2.x - x, 2.0) + pow(v2.y - y, 2.0));\n" +
                "    if (s1 < s2) {\n" +
                "        vn = v1;\n" +
                "    } else {\n" +
                "        vn = v2;\n" +
                "    }\n" +
                "    vec4 color = texture2D(inputImageTexture, vn);\n" +
                "    gl_FragColor = color;\n" +
                "}";
    }
    /**
     * Finds the nearer hexagon centre as the hexagon shader does, using mod for the parity test.
     * It then splits the area around that centre into six 60-degree sectors by the angle from
     * centre to pixel. Each sector maps to one fixed point offset by up to half a side across and
     * √3/4 of a side up or down, and the pixel takes that point's colour, so each hexagon shows
     * six flat triangles. PI6 is π/6 rounded up, so the outer sector bounds reach ±π.
     */
    private static String TRIANGLE_PIXELS_GLITCH_SHADER(){
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform float ratio;\n" +
                "\n" +
                "void main() {\n" +
                "    const float TR = sqrt(3.0)/2.0;\n" +
                "    const float PI6 = 0.523599; // 30 degrees in radians (1/6 pi)\n" +
                "\n" +
                "    float x = textureCoordinate.x;\n" +
                "    float y = textureCoordinate.y;\n" +
                "\n" +
                "    int wx = int(x / (1.5 * ratio));\n" +
                "    int wy = int(y / (TR * ratio));\n" +
                "\n" +
                "    vec2 v1, v2, vn;\n" +
                "\n" +
                "    if (mod(float(wx), 2.0) == 0.0) {\n" +
                "        if (mod(float(wy), 2.0) == 0.0) {\n" +
                "            v1 = vec2(ratio * 1.5 * float(wx), ratio * TR * float(wy));\n" +
                "            v2 = vec2(ratio * 1.5 * float(wx + 1), ratio * TR * float(wy + 1));\n" +
                "        } else {\n" +
                "            v1 = vec2(ratio * 1.5 * float(wx), ratio * TR * float(wy + 1));\n" +
                "            v2 = vec2(ratio * 1.5 * float(wx + 1), ratio * TR * float(wy));\n" +
                "        }\n" +
                "    } else {\n" +
                "        if (mod(float(wy), 2.0) == 0.0) {\n" +
                "            v1 = vec2(ratio * 1.5 * float(wx), ratio * TR * float(wy + 1));\n" +
                "            v2 = vec2(ratio * 1.5 * float(wx + 1), ratio * TR * float(wy));\n" +
                "        } else {\n" +
                "            v1 = vec2(ratio * 1.5 * float(wx), ratio * TR * float(wy));\n" +
                "            v2 = vec2(ratio * 1.5 * float(wx + 1), ratio * TR * float(wy + 1));\n" +
                "        }\n" +
                "    }\n" +
                "\n" +
                "    float s1 = sqrt(pow(v1.x - x, 2.0) + pow(v1.y - y, 2.0));\n" +
                "    float s2 = sqrt(pow(v2.x - x, 2.0) + pow(v2.y - y, 2.0));\n" +
                "\n" +
                "    if (s1 < s2) {\n" +
                "        vn = v1;\n" +
                "    } else {\n" +
                "        vn = v2;\n" +
                "    }\n" +
                "\n" +
                "    float a = atan(y - vn.y, x - vn.x);\n" +
                "\n" +
                "    vec2 area1 = vec2(vn.x, vn.y - ratio * TR / 2.0);\n" +
                "    vec2 area2 = vec2(vn.x + ratio / 2.0, vn.y - ratio * TR / 2.0);\n" +
                "    vec2 area3 = vec2(vn.x + ratio / 2.0, vn.y + ratio * TR / 2.0);\n" +
                "    vec2 area4 = vec2(vn.x, vn.y + ratio * TR / 2.0);\n" +
                "    vec2 area5 = vec2(vn.x - ratio / 2.0, vn.y + ratio * TR / 2.0);\n" +
                "    vec2 area6 = vec2(vn.x - ratio / 2.0, vn.y - ratio * TR / 2.0);\n" +
                "\n" +
                "    if (a >= PI6 * 2.0 && a < PI6 * 4.0) {\n" +
                "        vn = area1;\n" +
                "    } else if (a >= 0.0 && a < PI6 * 2.0) {\n" +
                "        vn = area2;\n" +
                "    } else if (a >= -PI6 * 2.0 && a < 0.0) {\n" +
                "        vn = area3;\n" +
                "    } else if (a >= -PI6 * 4.0 && a < -PI6 * 2.0) {\n" +
                "        vn = area4;\n" +
                "    } else if (a >= -PI6 * 6.0 && a < -PI6 * 4.0) {\n" +
                "        vn = area5;\n" +
                "    } else if (a >= PI6 * 4.0 && a < PI6 * 6.0) {\n" +
                "        vn = area6;\n" +
                "    }\n" +
                "\n" +
                "    vec4 color = texture2D(inputImageTexture, vn);\n" +
                "    gl_FragColor = color;\n" +
                "}";
    }
    /**
     * Rotates each coordinate about the texture centre by 10·progress scaled by its distance over
     * r. Since r is 20 and no coordinate in the unit square lies farther than about 0.71 from the
     * centre, the branch runs for every such coordinate and the twist grows linearly outward. With
     * progress 50, a pixel 0.2 from the centre turns by 5 radians; SWIRL_2's negative progress
     * turns it the opposite way.
     */
    public static String SWIRL_PIXELS_GLITCH_SHADER() {
        return "precision mediump float;" +
                "uniform sampler2D uTexture;" +
                "uniform float progress;" +
                "varying vec2 textureCoordinate;" +

                "void main() {" +
                "  float centerX = 0.5;" +
                "  float centerY = 0.5;" +
                "  float r = 20.0;" +
                "  float maxAngle = 10.0;" +
                "  float angle = maxAngle * progress;" +

                "  vec2 center = vec2(centerX, centerY);" +
                "  vec2 texCoord = textureCoordinate;" +
                "  vec2 delta = textureCoordinate - center;" +

                "  float distance = length(delta);" +
                "  if (distance < r) {" +
                "    float theta = angle * (distance / r);" +
                "    float cosTheta = cos(theta);" +
                "    float sinTheta = sin(theta);" +

                "    texCoord = vec2(" +
                "      cosTheta * delta.x - sinTheta * delta.y + center.x," +
                "      sinTheta * delta.x + cosTheta * delta.y + center.y" +
                "    );" +
                "  }" +

                "  gl_FragColor = texture2D(uTexture, texCoord);" +
                "}";
    }

    /**
     * Maps each of the fifteen enum values to its shader source. Every value has a case, so no
     * current value reaches the default branch. A null argument throws from the switch before any
     * case is tried.
     */
    private static String getShaderCode(PIXELATION_TYPE mPixelationType) {
        switch (mPixelationType) {
            case RED:
                return RED_GLITCH_SHADER();
            case GREEN:
                return GREEN_GLITCH_SHADER();
            case BLUE:
                return BLUE_GLITCH_SHADER();
            case RED_GREEN:
                return RED_GREEN_GLITCH_SHADER();
            case RED_BLUE:
                return RED_BLUE_GLITCH_SHADER();
            case GREEN_BLUE:
                return GREEN_BLUE_GLITCH_SHADER();
            case RED_GREEN_BLUE:
                return RED_GREEN_BLUE_SHADER();
            case SWIRL_1:
                return SWIRL_PIXELS_GLITCH_SHADER();
            // SWIRL_2 reuses the swirl source; only the sign set in getProgress differs.
            case SWIRL_2:
                return SWIRL_PIXELS_GLITCH_SHADER();
            case SOUL:
                return SOUL_PIXELS_GLITCH_SHADER();
            case SHAKE:
                return SHAKE_PIXELS_GLITCH_SHADER();
            case SQUARE_PIXELS:
                return SQUARE_PIXELS_GLITCH_SHADER();
            case HEXAGON_PIXELS:
                return HEXAGON_PIXELS_GLITCH_SHADER();
            case CIRCLE_PIXELS:
                return CIRCLE_PIXELS_GLITCH_SHADER();
            case TRIANGLE_PIXELS:
                return TRIANGLE_PIXELS_GLITCH_SHADER();
            default:
                throw new IllegalArgumentException("Unknown glitch type");
        }
    }
    /**
     * onInit fills each location field only when the chosen type's branch asks for it, so in any
     * one filter most of these stay at their default.
     */
    private int progressLocation;
    private int mTextureLocation;
    private int imageWidthFactorLocation;
    private int imageHeightFactorLocation;
    private int squarePixelLocation;
    private int circlePixelLocation;
    private int iResolutionLocation;
    private int hexagonalPixelLocation;
    private int trianglePixelLocation;
    private int pixelLocation;
    private int timeLocation;
    /**
     * Last values handed to setSoul, one field per uniform-driven type. Only the field for the
     * filter's own type is ever written.
     */
    private float time,pixel,hexagonalPixel,trianglePixel;
    private float squarePixel,circlePixel;
    /**
     * The z component is a fixed 1.0; the square and circle shaders read only x and y.
     */
    private void setResolution(final int width, final int height) {
        setFloatVec3(iResolutionLocation, new float[]{width, height, 1.0f});
    }
    /**
     * Routes one scaled value to the current type's uniform: SOUL's time, SHAKE's Time, or the
     * ratio uniform that each mosaic type stores in its own location field. GPUImageFilter's
     * setFloat queues the write to run before the next draw, so it uses the location value held
     * when this method is called. For the other nine types it does nothing.
     */
    private void setSoul(final float time) {
        if (pixelationType == PIXELATION_TYPE.SOUL) {
            this.time = time;
            setFloat(timeLocation, this.time);
        } else if (pixelationType == PIXELATION_TYPE.SHAKE) {
            this.pixel = time;
            setFloat(pixelLocation, this.pixel);
        } else if (pixelationType == PIXELATION_TYPE.SQUARE_PIXELS) {
            squarePixel = time;
            setFloat(squarePixelLocation, this.squarePixel);
        } else if (pixelationType == PIXELATION_TYPE.HEXAGON_PIXELS) {
            this.hexagonalPixel = time;
            setFloat(hexagonalPixelLocation, this.hexagonalPixel);
        } else if (pixelationType == PIXELATION_TYPE.TRIANGLE_PIXELS) {
            this.trianglePixel = time;
            setFloat(trianglePixelLocation, this.trianglePixel);
        } else if (pixelationType == PIXELATION_TYPE.CIRCLE_PIXELS) {
            this.circlePixel = time;
            setFloat(circlePixelLocation, this.circlePixel);
        }
    }
	
	/**
	 * Passes vertex positions straight through and forwards the xy of the texture coordinate as
	 * the textureCoordinate varying that every fragment shader here reads.
	 */
	public static final String VERTEX_SHADER() {
		return "attribute vec4 position;\n" +
				"attribute vec4 inputTextureCoordinate;\n" +
				"\n" +
				"varying vec2 textureCoordinate;\n" +
				"\n" +
				"void main() {\n" +
				"    gl_Position = position;\n" +
				"    textureCoordinate = inputTextureCoordinate.xy;\n" +
				"}";
	}
	
	/**
	 * Does nothing for the six setSoul types, whose uniforms come from queued setFloat tasks. For
	 * the others it runs on each draw after the base class has bound the input to texture unit 0.
	 * It points the uTexture sampler, which the base class does not look up by that name, at unit
	 * 0 and resends progress.
	 */
	@Override
	public void onDrawArraysPre() {
        if (this.pixelationType != PIXELATION_TYPE.SOUL && this.pixelationType != PIXELATION_TYPE.SHAKE && this.pixelationType != PIXELATION_TYPE.SQUARE_PIXELS && this.pixelationType != PIXELATION_TYPE.HEXAGON_PIXELS && this.pixelationType != PIXELATION_TYPE.TRIANGLE_PIXELS && this.pixelationType != PIXELATION_TYPE.CIRCLE_PIXELS) {
            super.onDrawArraysPre();
		GLES20.glUniform1i(mTextureLocation, 0);
            GLES20.glUniform1f(progressLocation, this.effectProgress);
        }
	}
	/**
	 * Runs after super.onInit() has linked the program, which is why every lookup follows that
	 * call. Each branch fetches only the uniform names its shader declares. SHAKE's uppercase Time
	 * goes into pixelLocation, and each mosaic type stores ratio in its own field so that setSoul
	 * can find it.
	 */
	@Override
	public void onInit() {
		super.onInit();
        if (this.pixelationType == PIXELATION_TYPE.SOUL) {
            timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
        }else if (this.pixelationType == PIXELATION_TYPE.SHAKE) {
            pixelLocation = GLES20.glGetUniformLocation(getProgram(), "Time");
        }else if (this.pixelationType == PIXELATION_TYPE.SQUARE_PIXELS) {
            imageWidthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
            imageHeightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
            squarePixelLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
            iResolutionLocation = GLES20.glGetUniformLocation(getProgram(), "iResolution");
        }else if (this.pixelationType == PIXELATION_TYPE.HEXAGON_PIXELS) {
            hexagonalPixelLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        }else if (this.pixelationType == PIXELATION_TYPE.TRIANGLE_PIXELS) {
            imageWidthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
            imageHeightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
            trianglePixelLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        } else if (this.pixelationType == PIXELATION_TYPE.CIRCLE_PIXELS) {
            iResolutionLocation = GLES20.glGetUniformLocation(getProgram(), "iResolution");
            circlePixelLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        } else {
		// The channel and swirl shaders are the ones that declare uTexture and progress.
		mTextureLocation = GLES20.glGetUniformLocation(getProgram(),
				"uTexture");
		progressLocation = GLES20.glGetUniformLocation(getProgram(),
				"progress");
        }
	}
    /**
     * The base class calls this right after onInit, so the locations are now set. Resending the
     * value here lets the queued write reach the looked-up uniform.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        if (this.pixelationType == PIXELATION_TYPE.SOUL || this.pixelationType == PIXELATION_TYPE.SHAKE || this.pixelationType == PIXELATION_TYPE.SQUARE_PIXELS || this.pixelationType == PIXELATION_TYPE.HEXAGON_PIXELS || this.pixelationType == PIXELATION_TYPE.TRIANGLE_PIXELS || this.pixelationType == PIXELATION_TYPE.CIRCLE_PIXELS) {
            setSoul(this.effectProgress);
        }
    }
    /**
     * Only the square, triangle and circle types handle size changes. Square and circle need
     * iResolution to convert texture coordinates to pixels, so it is resent with the new size. The
     * base call records the output size before the uniforms are written.
     */
    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        if(this.pixelationType == PIXELATION_TYPE.SQUARE_PIXELS) {
            super.onOutputSizeChanged(width, height);
            setFloat(imageWidthFactorLocation, 1.0f / width);
            setFloat(imageHeightFactorLocation, 1.0f / height);
            setResolution(width, height);
        }else if(this.pixelationType == PIXELATION_TYPE.TRIANGLE_PIXELS) {
            super.onOutputSizeChanged(width, height);
            setFloat(imageWidthFactorLocation, 1.0f / width);
            setFloat(imageHeightFactorLocation, 1.0f / height);
        }else if(this.pixelationType == PIXELATION_TYPE.CIRCLE_PIXELS) {
            super.onOutputSizeChanged(width, height);
            setResolution(width, height);
        }
    }
}
