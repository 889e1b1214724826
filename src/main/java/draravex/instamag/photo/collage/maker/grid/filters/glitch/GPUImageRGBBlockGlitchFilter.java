/*
 * A GPUImage filter that cuts the image into a 20 × 20 grid of blocks and reads red, green and
 * blue from slightly different places in each block. Every block gets its own pseudo-random offset
 * per channel, seeded by its grid index plus time. intensity and time are the two uniforms. onInit
 * finds their locations, onInitialized pushes the stored values, and the setters queue later
 * changes.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageRGBBlockGlitchFilter extends GPUImageFilter {
    private int intensityLocation;
    private int timeLocation;
    /**
     * At 0.5 each channel moves at most 0.0025 of the texture size, because the shader scales rand
     * − 0.5 by 0.01 × intensity.
     */
    private float intensity = 0.5f; // Default intensity
    private float time = 0f;

    public GPUImageRGBBlockGlitchFilter() {
        // index = blockX + 20·blockY runs from 0 to 399, so all pixels in a block share one offset
        // per channel. Red shifts along x, green shifts along y, and blue applies its own offset
        // negated along x, which produces blocky color fringes.
        super("attribute vec4 position;\n" +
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
                        "uniform float time;\n" +
                        "float rand(float n) {\n" +
                        "    return fract(sin(n) * 43758.5453123);\n" +
                        "}\n" +
                        "void main() {\n" +
                        "    vec2 uv = textureCoordinate;\n" +
                        "    float blockSize = 20.0;\n" + // Block grid size
                        "    float blockX = floor(uv.x * blockSize);\n" +
                        "    float blockY = floor(uv.y * blockSize);\n" +
                        "    float index = blockX + blockY * blockSize;\n" +
                        "    float shiftR = (rand(index + time) - 0.5) * 0.01 * intensity;\n" +
                        "    float shiftG = (rand(index + time + 100.0) - 0.5) * 0.01 * intensity;\n" +
                        "    float shiftB = (rand(index + time + 200.0) - 0.5) * 0.01 * intensity;\n" +
                        "    float r = texture2D(inputImageTexture, uv + vec2(shiftR, 0.0)).r;\n" +
                        "    float g = texture2D(inputImageTexture, uv + vec2(0.0, shiftG)).g;\n" +
                        "    float b = texture2D(inputImageTexture, uv + vec2(-shiftB, 0.0)).b;\n" +
                        "    gl_FragColor = vec4(r, g, b, 1.0);\n" +
                        "}");
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends the stored values once onInit has found the locations, so values set earlier
        // still reach the program.
        setIntensity(intensity);
        setTime(time);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    /**
     * time is added straight into every seed, so any change, even a fractional one, gives every
     * block fresh offsets instead of a smooth motion.
     */
    public void setTime(float time) {
        this.time = time;
        setFloat(timeLocation, time);
    }
}
