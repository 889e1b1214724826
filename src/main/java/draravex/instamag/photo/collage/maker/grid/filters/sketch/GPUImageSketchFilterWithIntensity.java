/*
 * Produces a greyscale line drawing from luminance differences across the two diagonals, then
 * mixes it with the original colour by one intensity value. The constructor holds a pass-through
 * vertex shader and the edge shader. onInit fetches the intensity location once the program
 * exists, onInitialized sends the stored value, and setIntensity records and sends a new one.
 */
package draravex.instamag.photo.collage.maker.grid.filters.sketch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageSketchFilterWithIntensity extends GPUImageFilter {

    /**
     * 1 gives the pure line image and 0 gives the original colour, because the shader mixes toward
     * the original by 1 - intensity. It is not clamped.
     */
    private float intensity = 1.0f;
    private int intensityLocation;

    public GPUImageSketchFilterWithIntensity() {
        // Neighbours sit a fixed 1/512 apart in texture coordinates regardless of image size.
        // Worked case: TL = 0.2, BR = 0.8 and TR = BL = 0.5 give edge = 0.6 and sketch = 0.4. The
        // sum of two absolute differences can exceed 1, making sketch negative, which a normalised
        // colour buffer stores as black.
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
                        // Simple edge detection from diagonal neighbours (Roberts-cross style)
                        "    float grayTL = dot(texture2D(inputImageTexture, textureCoordinate - offset).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float grayTR = dot(texture2D(inputImageTexture, textureCoordinate + vec2(offset.x, -offset.y)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float grayBL = dot(texture2D(inputImageTexture, textureCoordinate + vec2(-offset.x, offset.y)).rgb, vec3(0.299, 0.587, 0.114));\n" +
                        "    float grayBR = dot(texture2D(inputImageTexture, textureCoordinate + offset).rgb, vec3(0.299, 0.587, 0.114));\n" +

                        "    float edge = abs(grayTL - grayBR) + abs(grayTR - grayBL);\n" + // Simple magnitude

                        "    float sketch = 1.0 - edge;\n" + // Invert for sketch effect
                        "    vec3 finalColor = mix(vec3(sketch), color, 1.0 - intensity);\n" +
                        "    gl_FragColor = vec4(finalColor, 1.0);\n" +
                        "}"
        );
    }

    @Override
    public void onInit() {
        super.onInit();
        // Needs the program built by super.onInit; later setIntensity calls reuse this location.
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends the field so a value set before initialisation takes effect.
        setIntensity(this.intensity);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, this.intensity);
    }
}
