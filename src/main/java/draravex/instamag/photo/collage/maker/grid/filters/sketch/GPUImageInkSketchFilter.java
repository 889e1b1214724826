/*
 * Turns each pixel into a mix of its original colour and a black-on-white ink line image, using a
 * diagonal gradient in the fragment shader. The constructor supplies a pass-through vertex shader
 * and the edge shader. onInit looks up the intensity uniform once the program exists, and
 * onInitialized sends the stored intensity so a value kept in the field reaches the shader.
 * setIntensity both records the value and sends it.
 */
package draravex.instamag.photo.collage.maker.grid.filters.sketch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageInkSketchFilter extends GPUImageFilter {

    /**
     * Blend weight for the shader's mix: 0 keeps the original colour and 1 gives the pure ink
     * image. Nothing clamps it, so values outside 0..1 extrapolate past either end.
     */
    private float intensity = 1.0f;
    private int intensityLocation;

    public GPUImageInkSketchFilter() {
        // The fragment shader samples the four diagonal neighbours at a fixed 1/512
        // texture-coordinate step whatever the image size. Worked case: a dark left side (tl = bl
        // = 0) against a bright right side (tr = br = 1) gives gx = 2 and gy = 0, so edge = 2,
        // which is doubled and clamped to 1, giving ink = 0 (black). A flat area gives edge 0 and
        // white.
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
                        "uniform float intensity;\n" +
                        "void main() {\n" +
                        "    vec2 offset = vec2(1.0 / 512.0, 1.0 / 512.0);\n" +
                        "    vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                        "    float gray = dot(color, vec3(0.299, 0.587, 0.114));\n" +
                        "    float gx = 0.0;\n" +
                        "    float gy = 0.0;\n" +
                        "    float tl = dot(texture2D(inputImageTexture, textureCoordinate + vec2(-offset.x, -offset.y)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float tr = dot(texture2D(inputImageTexture, textureCoordinate + vec2( offset.x, -offset.y)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float bl = dot(texture2D(inputImageTexture, textureCoordinate + vec2(-offset.x,  offset.y)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float br = dot(texture2D(inputImageTexture, textureCoordinate + vec2( offset.x,  offset.y)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    gx = -tl + tr - bl + br;\n" + // Horizontal gradient from the four diagonal neighbours
                        "    gy = -tl - tr + bl + br;\n" + // Vertical gradient from the four diagonal neighbours
                        "    float edge = sqrt(gx * gx + gy * gy);\n" +
                        "    edge = clamp(edge * 2.0, 0.0, 1.0);\n" +
                        "    float ink = 1.0 - edge;\n" +
                        "    vec3 inkColor = vec3(ink);\n" +
                        "    vec3 finalColor = mix(color, inkColor, intensity);\n" +
                        "    gl_FragColor = vec4(finalColor, 1.0);\n" +
                        "}"
        );
    }

    @Override
    public void onInit() {
        super.onInit();
        // Must follow super.onInit, which builds the program that getProgram returns; every later
        // setIntensity sends its value to this location.
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends the cached field, because the uniform location only became valid in onInit.
        setIntensity(this.intensity);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, this.intensity);
    }
}
