/*
 * Combines several horizontal displacement effects into one animated RGB split: a sine wave over
 * rows, per-row hash jitter, per-band random shifts, a time-cycling channel offset and occasional
 * whole-row tears. Red, green and blue each get their own summed horizontal shift and are sampled
 * once, so the channels drift apart by different amounts. Intensity scales every term and time
 * animates them, so setTime must be called each frame. onInit reads the two uniform locations and
 * onInitialized re-sends the stored values.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageHyperGlitchFilter extends GPUImageFilter {

    /**
     * Default 0.5; the worked numbers in the shader comment use this value.
     */
    private float intensity = 0.5f;
    private int intensityLocation;
    /**
     * Animation clock. It feeds the wave, jitter, band hashes, channel cycling and tear test, so
     * every term moves when it changes.
     */
    private float time = 0.0f;
    private int timeLocation;

    public GPUImageHyperGlitchFilter() {
        // At intensity 0.5, currentIntensity is 0.02. The wave runs at frequency 60 and speed
        // 12.5, with amplitudes of 0.002 for red, 0.001 for green and 0.002 inverted for blue.
        // Jitter spans ±0.005, and the 17.5 bands shift each channel by up to ±0.016. Red adds a
        // cycling 0 to 0.01 and blue 0 to -0.01, while green gets no channel offset. A row tears
        // only where fract(uv.y * 100 + time * 20) is below 0.01 and a hash exceeds 0.7, and then
        // all channels move together by up to ±0.025.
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
                "    float currentIntensity = intensity * 0.04; // Scale intensity for a robust effect\n" +
                "    float smallOffset = intensity * 0.005; // Base offset for splits\n" +
                "\n" +
                "    // --- Wave Glitch Component (from RGBWaveGlitch, RGBComplexGlitch, RGBHybridGlitch) ---\n" +
                "    float waveFrequency = 50.0 + intensity * 20.0; // Dynamic frequency\n" +
                "    float waveSpeed = 10.0 + intensity * 5.0; // Dynamic speed\n" +
                "    float wave = sin(uv.y * waveFrequency + time * waveSpeed);\n" +
                "    float waveR = wave * currentIntensity * 0.1; // Smaller wave influence initially\n" +
                "    float waveG = wave * currentIntensity * 0.05; \n" +
                "    float waveB = wave * currentIntensity * -0.1; \n" +
                "\n" +
                "    // --- Vertical Jitter / Complex Random Component (from VerticalJitter, RGBComplexGlitch) ---\n" +
                "    float jitterStrength = currentIntensity * 0.5;\n" +
                "    float jitterR = (randVec(vec2(1.0, uv.y * 100.0 + time)) - 0.5) * jitterStrength;\n" +
                "    float jitterG = (randVec(vec2(2.0, uv.y * 100.0 + time * 0.8)) - 0.5) * jitterStrength;\n" +
                "    float jitterB = (randVec(vec2(3.0, uv.y * 100.0 + time * 1.2)) - 0.5) * jitterStrength;\n" +
                "\n" +
                "    // --- Block Shift Component (from BlockShift, BlockSplit, EnhancedBlock, RGBBlockGlitch) ---\n" +
                "    float blockSize = 15.0 + intensity * 5.0; // Dynamic block size\n" +
                "    float blockY = floor(uv.y * blockSize);\n" +
                "    float blockX = floor(uv.x * blockSize);\n" +
                "    float blockIndex = blockX + blockY * blockSize;\n" +
                "\n" +
                "    float blockShiftStrength = currentIntensity * 0.8;\n" +
                "    float blockShiftR = (rand(blockY + time) * 2.0 - 1.0) * blockShiftStrength;\n" +
                "    float blockShiftG = (rand(blockY + time + 5.0) * 2.0 - 1.0) * blockShiftStrength;\n" +
                "    float blockShiftB = (rand(blockY + time + 10.0) * 2.0 - 1.0) * blockShiftStrength;\n" +
                "\n" +
                "    // --- Advanced RGB Channel Split (from GlitchFilter) ---\n" +
                "    // Apply an additional static/time-based offset for each channel\n" +
                "    float channelOffsetBase = intensity * 0.01;\n" +
                "    float channelOffsetR = channelOffsetBase + sin(time * 3.0) * 0.005;\n" +
                "    float channelOffsetB = -channelOffsetBase + cos(time * 3.0) * 0.005;\n" +
                "\n" +
                "    // --- Combine all shifts dynamically ---\n" +
                "    vec2 finalShiftR = vec2(waveR + jitterR + blockShiftR + channelOffsetR, 0.0);\n" +
                "    vec2 finalShiftG = vec2(waveG + jitterG + blockShiftG, 0.0);\n" +
                "    vec2 finalShiftB = vec2(waveB + jitterB + blockShiftB + channelOffsetB, 0.0);\n" +
                "\n" +
                "    // --- Add random vertical line cut effect (inspired by some glitches) ---\n" +
                "    float scanlineY = fract(uv.y * 100.0 + time * 20.0); // Fast moving scanline\n" +
                "    if (scanlineY < currentIntensity * 0.5 && rand(scanlineY + time * 10.0) > 0.7) { // Random chance to apply\n" +
                "        // Shift entire scanline horizontally for a brief moment\n" +
                "        float scanlineShift = (rand(uv.y + time * 50.0) - 0.5) * intensity * 0.1;\n" +
                "        finalShiftR.x += scanlineShift;\n" +
                "        finalShiftG.x += scanlineShift;\n" +
                "        finalShiftB.x += scanlineShift;\n" +
                "    }\n" +
                "\n" +
                "    // --- Sample textures with combined shifts ---\n" +
                "    float r = texture2D(inputImageTexture, uv + finalShiftR).r;\n" +
                "    float g = texture2D(inputImageTexture, uv + finalShiftG).g;\n" +
                "    float b = texture2D(inputImageTexture, uv + finalShiftB).b;\n" +
                "\n" +
                "    gl_FragColor = vec4(r, g, b, 1.0);\n" +
                "}");
    }

    /**
     * Called after the program links; both handles must be looked up here, since the setters
     * upload through them.
     */
    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
    }
    
    /**
     * Pushes the current field values once the handles exist, so values chosen before
     * initialization are applied.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
        setTime(time);
    }
    
    /**
     * Stores the value, then queues the upload through setFloat; the stored copy is what
     * onInitialized re-sends.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
    
    /**
     * Same store-and-upload pattern; feed a steadily increasing value each frame to animate.
     */
    public void setTime(float time) {
        this.time = time;
        setFloat(timeLocation, time);
    }
}
