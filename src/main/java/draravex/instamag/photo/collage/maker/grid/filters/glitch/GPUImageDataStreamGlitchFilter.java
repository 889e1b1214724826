/*
 * Renders an animated data-corruption look on the GPU. The fragment shader cuts the image into
 * horizontal bands and sometimes shifts a band sideways or paints it a flat random color. It
 * samples red, green and blue at slightly different offsets, then darkens the image with fine
 * scanline noise and brightens it toward the borders. The Java side holds only two uniforms,
 * intensity and time: onInit looks up their locations, onInitialized pushes the stored values, and
 * each setter stores and uploads. Callers must keep calling setTime each frame for the bands and
 * noise to move.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageDataStreamGlitchFilter extends GPUImageFilter {

    /**
     * Default strength, kept so onInitialized can re-upload it. At 0.5 the shader gets
     * effectStrength 0.04 and a band count of 22.5; at 1.0 it gets 0.08 and 15.
     */
    private float intensity = 0.5f;

    /**
     * Uniform handle for intensity, valid only after onInit has run.
     */
    private int intensityLocation;
    /**
     * Animation clock in whatever units the caller feeds. The shader multiplies it by factors from
     * 5 to 200, so small steps already reshuffle the bands and the noise.
     */
    private float time = 0.0f;
    private int timeLocation;

    /**
     * A filter that creates a subtle, data stream corruption glitch effect.
     * This includes less extreme block shifts, more pervasive scan lines,
     * and faint edge distortions to simulate data loss or display issues.
     *
     * Note: 'time' must be updated continuously for animation.
     */
    public GPUImageDataStreamGlitchFilter() {
        // Worked at intensity 0.5: effectStrength is 0.04 (0.1 would give 0.008, lifted to the
        // 0.02 floor). There are 23 band indices, the last one half height, and each draws
        // blockRand from its index plus time. Above 0.95 a band shifts by at most ±0.004 and takes
        // a color hashed from its index alone, so it shows the same color whenever it is hit.
        // Between 0.8 and 0.95 it shifts by at most ±0.001. Other bands sample red, green and blue
        // up to ±0.005, ±0.004 and ±0.006 apart. Scanline noise subtracts up to 0.02, and edge
        // flicker adds up to 0.012 at the borders and nothing at the center.
        super(NO_FILTER_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float intensity;\n" +
                "uniform float time;\n" +
                "\n" +
                "float rand(float n) {\n" +
                "    return fract(sin(n) * 43758.5453123);\n" +
                "}\n" +
                "\n" +
                "float randVec(vec2 co) {\n" +
                "    return fract(sin(dot(co.xy, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                "}\n" +
                "\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float effectStrength = intensity * 0.08; // Overall strength\n" +
                "    effectStrength = max(effectStrength, 0.02); // Ensure minimum effect even at low intensity\n" +
                "\n" +
                "    // --- Horizontal Data Block Corrupt/Shift ---\n" +
                "    float blockSize = 15.0 + (1.0 - intensity) * 15.0; // Larger blocks at lower intensity\n" +
                "    float blockIndexY = floor(uv.y * blockSize); // Horizontal 'data packets'\n" +
                "\n" +
                "    float blockRand = rand(blockIndexY + time * 5.0); // Randomness per block, animated\n" +
                "    float blockShift = 0.0;\n" +
                "    vec4 blockRandomColor = vec4(0.0); // Renamed for clarity\n" +
                "\n" +
                "    // Simulate 'packet loss' or severe corruption\n" +
                "    if (blockRand > 0.95) { // Small chance for a very strong shift or random color\n" +
                "        blockShift = (rand(blockIndexY + time * 10.0) - 0.5) * effectStrength * 0.2; // Strong horizontal shift\n" +
                "        blockRandomColor = vec4(rand(blockIndexY), rand(blockIndexY + 1.0), rand(blockIndexY + 2.0), 1.0); // Random block color\n" +
                "    } else if (blockRand > 0.8) { // Moderate chance for a moderate shift\n" +
                "        blockShift = (rand(blockIndexY + time * 7.0) - 0.5) * effectStrength * 0.05; // Moderate horizontal shift\n" +
                "    }\n" +
                "\n" +
                "    vec2 distortedUV = uv + vec2(blockShift, 0.0); // Base UV after block shift\n" +
                "\n" +
                "    // Ensure UVs are clamped to prevent wrapping artifacts\n" +
                "    distortedUV = clamp(distortedUV, 0.0, 1.0);\n" +
                "\n" +
                "    // --- RGB Color Effect (independent channel shifts) ---\n" +
                "    float r, g, b;\n" +
                "    if (blockRand > 0.95) {\n" +
                "        // If severe corruption, use the block's random color\n" +
                "        r = blockRandomColor.r;\n" +
                "        g = blockRandomColor.g;\n" +
                "        b = blockRandomColor.b;\n" +
                "    } else {\n" +
                "        // Apply additional, independent RGB shifts for normal blocks\n" +
                "        float rgbShiftMagnitude = intensity * 0.02; // Overall magnitude for RGB shifts\n" +
                "        float rgbNoiseFactor = effectStrength * 0.005; // Small random noise factor for RGB shifts\n" +
                "\n" +
                "        vec2 rOffset = vec2((rand(time * 5.0 + uv.y * 50.0) - 0.5) * rgbShiftMagnitude, \n" +
                "                            (rand(time * 5.5 + uv.x * 50.0) - 0.5) * rgbNoiseFactor);\n" +
                "        vec2 gOffset = vec2((rand(time * 6.0 + uv.y * 50.0 + 100.0) - 0.5) * rgbShiftMagnitude * 0.8, \n" +
                "                            (rand(time * 6.5 + uv.x * 50.0 + 100.0) - 0.5) * rgbNoiseFactor);\n" +
                "        vec2 bOffset = vec2((rand(time * 7.0 + uv.y * 50.0 + 200.0) - 0.5) * rgbShiftMagnitude * 1.2, \n" +
                "                            (rand(time * 7.5 + uv.x * 50.0 + 200.0) - 0.5) * rgbNoiseFactor);\n" +
                "\n" +
                "        r = texture2D(inputImageTexture, distortedUV + rOffset).r;\n" +
                "        g = texture2D(inputImageTexture, distortedUV + gOffset).g;\n" +
                "        b = texture2D(inputImageTexture, distortedUV + bOffset).b;\n" +
                "    }\n" +
                "\n" +
                "    vec3 finalColor = vec3(r, g, b);\n" +
                "\n" +
                "    // --- Fine-grained Scanline Interference/Noise ---\n" +
                "    float interferenceDensity = 1000.0; \n" +
                "    float interference = fract(sin(uv.y * interferenceDensity + time * 50.0) * 12345.6789); \n" +
                "    interference = pow(interference, 2.0); \n" +
                "    interference = mix(0.0, interference, effectStrength * 0.5); \n" +
                "    finalColor -= interference; // Subtract interference noise\n" +
                "\n" +
                "    // --- Edge Distortion/Flicker ---\n" +
                "    float edgeEffect = pow(abs(uv.x - 0.5) * 2.0, 3.0); \n" +
                "    edgeEffect += pow(abs(uv.y - 0.5) * 2.0, 3.0); \n" +
                "    edgeEffect = min(edgeEffect, 1.0);\n" +
                "\n" +
                "    float edgeFlicker = rand(time * 200.0 + uv.y * 50.0) * effectStrength * 0.3; \n" +
                "    edgeFlicker *= edgeEffect; \n" +
                "    finalColor += edgeFlicker; // Add edge flicker\n" +
                "\n" +
                "    gl_FragColor = vec4(finalColor, 1.0);\n" +
                "}");
    }

    /**
     * Runs once the shader program is linked. Both locations must be fetched here before any
     * upload can reach the right uniform.
     */
    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
    }

    /**
     * Re-sends the stored fields after the locations exist, so values set before initialization
     * still end up in the shader.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
        setTime(time);
    }

    /**
     * Stores the value for later re-upload and hands it to GPUImageFilter.setFloat, which applies
     * it on the next draw.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    /**
     * Same store-and-upload pattern as setIntensity; call it with a rising value each frame to
     * animate.
     */
    public void setTime(float time) {
        this.time = time;
        setFloat(timeLocation, time);
    }
}
