/*
 * Imitates an old CRT screen. Rows near a moving horizontal tear line are pushed vertically, each
 * color channel is sampled with its own small random offset, fine scanlines darken the picture and
 * flickering static lightens it, and the output is made opaque. Intensity scales the tear, the
 * scanlines, the static and the horizontal channel offsets, while time drives the tear position
 * and all of the noise. Both values are stored in fields and re-sent from onInitialized once
 * onInit has found the uniform locations.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageCRTTearGlitchFilter extends GPUImageFilter {
    /**
     * The tear line lies in [-0.5, 1.5), so when it falls more than 0.1 outside the image no row
     * is torn. The shift grows with distance from the line, is halved at the left and right edges,
     * and fades to zero 0.1 away. At intensity 1 (strength 0.05, magnitude 0.005), a centered
     * pixel 0.05 below the line moves 0.05*0.005*0.5 = 0.000125. Scanlines repeat 150 times down
     * the height and darken by at most intensity*4%. The vertical channel offsets use a fixed 0.01
     * scale, so they reach ±0.005 even at intensity 0.
     */
    public static final String CRT_TEAR_GLITCH_FRAGMENT_SHADER =
            "precision mediump float;\n" +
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
                    "    float effectStrength = intensity * 0.05; // Base strength\n" +
                    "\n" +
                    "    // --- Vertical Screen Tear/Roll Effect ---\n" +
                    "    float tearLinePos = fract(time * 0.5 + rand(time * 0.1)) * 2.0 - 0.5; \n" +
                    "    float tearMagnitude = effectStrength * 0.1; \n" +
                    "    float tearFalloff = 0.1; \n" +
                    "\n" +
                    "    float yOffset = 0.0;\n" +
                    "    if (uv.y > tearLinePos) {\n" +
                    "        yOffset = (uv.y - tearLinePos) * tearMagnitude * (1.0 - abs(uv.x - 0.5));\n" +
                    "        yOffset *= (1.0 - smoothstep(0.0, tearFalloff, uv.y - tearLinePos));\n" +
                    "    } else {\n" +
                    "        yOffset = (tearLinePos - uv.y) * tearMagnitude * (1.0 - abs(uv.x - 0.5));\n" +
                    "        yOffset *= (1.0 - smoothstep(0.0, tearFalloff, tearLinePos - uv.y));\n" +
                    "        yOffset = -yOffset;\n" +
                    "    }\n" +
                    "    yOffset += (rand(uv.y * 10.0 + time * 50.0) - 0.5) * effectStrength * 0.005; \n" +
                    "\n" +
                    "    vec2 shiftedUV = uv + vec2(0.0, yOffset);\n" +
                    "\n" +
                    "    // --- CRT Scanline Effect ---\n" +
                    "    float scanlineDensity = 300.0; \n" +
                    "    float scanlineValue = sin(uv.y * scanlineDensity * 3.14159) * 0.5 + 0.5; \n" +
                    "    scanlineValue = mix(1.0, scanlineValue, effectStrength * 0.8); \n" +
                    "\n" +
                    "    // --- New RGB Color Shift Effect (more pronounced and dynamic) ---\n" +
                    "    // Apply larger, independent random shifts to each channel for a distinct RGB effect\n" +
                    "    float rgbShiftMagnitude = intensity * 0.03; // Scale with intensity\n" +
                    "    float rgbNoiseScale = 0.01; // Base noise scale\n" +
                    "\n" +
                    "    // Random horizontal and vertical offsets for R, G, B channels\n" +
                    "    float rShiftX = (rand(time * 1.5 + uv.y * 50.0) - 0.5) * rgbShiftMagnitude; \n" +
                    "    float rShiftY = (rand(time * 2.0 + uv.x * 50.0) - 0.5) * rgbNoiseScale; \n" +
                    "\n" +
                    "    float gShiftX = (rand(time * 2.5 + uv.y * 50.0 + 100.0) - 0.5) * rgbShiftMagnitude * 0.8; \n" +
                    "    float gShiftY = (rand(time * 3.0 + uv.x * 50.0 + 100.0) - 0.5) * rgbNoiseScale; \n" +
                    "\n" +
                    "    float bShiftX = (rand(time * 3.5 + uv.y * 50.0 + 200.0) - 0.5) * rgbShiftMagnitude * 1.2; \n" +
                    "    float bShiftY = (rand(time * 4.0 + uv.x * 50.0 + 200.0) - 0.5) * rgbNoiseScale; \n" +
                    "\n" +
                    "    // Apply the shifts to the already shifted UVs (from tear effect)\n" +
                    "    float r = texture2D(inputImageTexture, shiftedUV + vec2(rShiftX, rShiftY)).r;\n" +
                    "    float g = texture2D(inputImageTexture, shiftedUV + vec2(gShiftX, gShiftY)).g;\n" +
                    "    float b = texture2D(inputImageTexture, shiftedUV + vec2(bShiftX, bShiftY)).b;\n" +
                    "\n" +
                    "    vec3 finalColor = vec3(r, g, b) * scanlineValue; \n" +
                    "\n" +
                    "    // Add subtle, flickering noise (like static) to the final output\n" +
                    "    float staticNoise = rand(uv.y * 100.0 + time * 100.0) * effectStrength * 0.2; \n" +
                    "    finalColor += staticNoise;\n" +
                    "\n" +
                    "    gl_FragColor = vec4(finalColor, 1.0);\n" +
                    "}";

    /**
     * Default intensity. setIntensity accepts any float without clamping.
     */
    private float intensity = 0.5f;
    /**
     * Seeds every random term in the shader; holding it constant freezes the tear, the channel
     * offsets and the static.
     */
    private float time = 0.0f;

    private int intensityLocation;
    private int timeLocation;

    public GPUImageCRTTearGlitchFilter() {
        super(NO_FILTER_VERTEX_SHADER, CRT_TEAR_GLITCH_FRAGMENT_SHADER);
    }

    /**
     * The locations come from the program built by super.onInit, so that call must stay first.
     */
    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
    }

    /**
     * Sends the field values so that settings made before initialization reach the shader.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
        setTime(time);
    }

    public void setIntensity(float intensity) {
        // Changes the strength of the tear, the scanlines, the static and the horizontal channel
        // offsets together.
        this.intensity = intensity;
        setFloat(intensityLocation, this.intensity);
    }

    public void setTime(float time) {
        // Usually advanced every frame. The tear line moves by fract(time*0.5 + ...), so its base
        // position repeats every 2 time units.
        this.time = time;
        setFloat(timeLocation, this.time);
    }
}
