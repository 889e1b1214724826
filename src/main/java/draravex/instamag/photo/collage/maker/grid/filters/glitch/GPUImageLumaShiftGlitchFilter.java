/*
 * A GPUImage filter that tears an image into horizontal strips whose pixels slide sideways by a
 * random per-strip amount plus an amount set by each pixel's brightness. The fragment shader also
 * splits red and blue apart and, on rare strips, inverts them or fills them with a solid random
 * color. Two uniforms drive it: intensity scales every effect and time reseeds the strips. onInit
 * looks up their locations, and onInitialized sends the stored values. After that, each setter
 * stores its value and queues it to the shader through setFloat.
 */
package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageLumaShiftGlitchFilter extends GPUImageFilter {

    /**
     * Both locations are looked up in onInit and stay 0 until then.
     */
    private int intensityLocation;
    private int timeLocation;
    /**
     * At 0.1 the shader uses 23 strips, gives each strip a 0.35 chance of glitching, and shifts
     * pixels at most 0.01 of the width plus 0.005 from luminance.
     */
    private float intensity = 0.1f; // Default intensity, modulates effect strengths
    /**
     * Only floor(time * 10) reaches the strip seeds, so the layout jumps each time this value
     * crosses a multiple of 0.1 and holds still in between.
     */
    private float time = 0f;

    /**
     * Each pixel's row falls in one of 20 + 30·intensity strips, and a strip glitches when rand of
     * its seed is below 0.3 + 0.5·intensity. At intensity 1 that means 50 strips with 0.8 odds
     * each. A glitched pixel is read at x moved by the strip's random offset plus its own
     * luminance term, wrapped by fract, with a small clamped vertical jitter. Red and blue are
     * then read a further random step right and left. When rand exceeds 0.98 − 0.15·intensity, the
     * strip is inverted or filled with a random color.
     */
    public GPUImageLumaShiftGlitchFilter() {
        // Vertex shader, then the luma-shift glitch fragment shader
        super("" +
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
                        "uniform float intensity; // Controls overall glitch strength (0 to 1)\n" +
                        "uniform float time;      // Animation time\n" +

                        "// Random number generator\n" +
                        "float rand(float n) {\n" +
                        "    return fract(sin(n) * 43758.5453123);\n" +
                        "}\n" +

                        "// Function to calculate luminance\n" +
                        "float getLuminance(vec3 color) {\n" +
                        "    return dot(color, vec3(0.299, 0.587, 0.114));\n" +
                        "}\n" +

                        "void main() {\n" +
                        "    vec2 uv = textureCoordinate;\n" +

                        "    // --- Parameters for the effect, scaled by intensity ---\n" +
                        "    float num_strips = 20.0 + intensity * 30.0; // More strips with higher intensity\n" +
                        "    float strip_y_id = floor(uv.y * num_strips);\n" +

                        "    float max_horizontal_shift_base = 0.1;\n" +
                        "    float luminance_influence_base = 0.05;\n" +
                        "    float glitch_probability_base = 0.3;\n" +
                        "    float rgb_split_amount_base = 0.005;\n" +
                        "    float vertical_jitter_base = 0.005;\n" +

                        "    // Modulate parameters by intensity\n" +
                        "    float current_max_horizontal_shift = max_horizontal_shift_base * intensity;\n" +
                        "    float current_luminance_influence = luminance_influence_base * intensity;\n" +
                        "    float current_glitch_probability = glitch_probability_base + intensity * 0.5; // Increase likelihood\n" +
                        "    float current_rgb_split_amount = rgb_split_amount_base * intensity;\n" +
                        "    float current_vertical_jitter = vertical_jitter_base * intensity;\n" +

                        "    vec3 final_color = texture2D(inputImageTexture, uv).rgb;\n" +

                        "    // Random seed for this strip, dependent on time to make it animate\n" +
                        "    // floor(time * X) creates discrete jumps in the pattern, characteristic of some glitches\n" +
                        "    float strip_seed = strip_y_id + floor(time * 10.0);\n" +

                        "    // Check if this strip should glitch based on probability\n" +
                        "    if (rand(strip_seed) < current_glitch_probability) {\n" +
                        "        // This strip is active\n" +
                        "        vec2 current_pixel_uv = uv;\n" +
                        "        vec3 original_color_at_uv = texture2D(inputImageTexture, current_pixel_uv).rgb;\n" +
                        "        float luma = getLuminance(original_color_at_uv);\n" +

                        "        // Base random horizontal shift for the entire strip\n" +
                        "        // (rand(...) - 0.5) * 2.0 gives a range of -1.0 to 1.0\n" +
                        "        float base_random_strip_shift_x = (rand(strip_seed + 10.0) - 0.5) * 2.0 * current_max_horizontal_shift;\n" +

                        "        // Luminance modulated shift: brighter pixels shift differently than darker ones\n" +
                        "        // (luma - 0.5) * 2.0 gives a range sensitive to mid-tones\n" +
                        "        float luma_modulated_shift_x = (luma - 0.5) * 2.0 * current_luminance_influence;\n" +

                        "        float total_horizontal_shift = base_random_strip_shift_x + luma_modulated_shift_x;\n" +

                        "        // Apply horizontal shift (fract ensures wrapping for a glitchy repeat effect)\n" +
                        "        vec2 shifted_uv = vec2(fract(current_pixel_uv.x + total_horizontal_shift), current_pixel_uv.y);\n" +

                        "        // Optional: slight vertical displacement within the strip for more chaos\n" +
                        "        float vertical_jitter_offset = (rand(strip_seed + 20.0) - 0.5) * 2.0 * current_vertical_jitter;\n" +
                        "        shifted_uv.y = clamp(shifted_uv.y + vertical_jitter_offset, 0.0, 1.0); // Clamp to avoid going off-texture\n" +


                        "        // --- RGB Split component on the shifted pixel ---\n" +
                        "        // Applied to the already luma-shifted and jittered pixel coordinate\n" +
                        "        float random_rgb_split_offset = current_rgb_split_amount * rand(strip_seed + 30.0);\n" +
                        "        float r_channel = texture2D(inputImageTexture, vec2(fract(shifted_uv.x + random_rgb_split_offset), shifted_uv.y)).r;\n" +
                        "        float g_channel = texture2D(inputImageTexture, shifted_uv).g; // Green channel often central or shifted differently\n" +
                        "        float b_channel = texture2D(inputImageTexture, vec2(fract(shifted_uv.x - random_rgb_split_offset), shifted_uv.y)).b;\n" +

                        "        final_color = vec3(r_channel, g_channel, b_channel);\n" +

                        "        // --- Occasional Color Inversion or Block Color for extreme glitches ---\n" +
                        "        // Probability increases with intensity\n" +
                        "        if (rand(strip_seed + 40.0) > (0.98 - intensity * 0.15)) { \n" +
                        "            if (rand(strip_seed + 50.0) > 0.5) {\n" +
                        "                final_color = 1.0 - final_color; // Invert colors\n" +
                        "            } else {\n" +
                        "                // Replace with a random block color\n" +
                        "                final_color = vec3(rand(strip_seed + 60.0), rand(strip_seed + 70.0), rand(strip_seed + 80.0));\n" +
                        "            }\n" +
                        "        }\n" +
                        "    }\n" +

                        "    gl_FragColor = vec4(final_color, 1.0);\n" +
                        "}");
    }

    @Override
    public void onInit() {
        super.onInit();
        // The names must match the uniform declarations in the fragment shader. An unmatched name
        // yields -1, and GLES ignores writes to location -1.
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends the stored values now that onInit has found the locations, so values chosen
        // before the program existed still reach the shader.
        setIntensity(intensity);
        setTime(time);
    }

    /**
     * The shader does not clamp this value. At intensity 1.4 and above, the strip probability
     * reaches 1.0, and because rand is below 1, every strip glitches.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    /**
     * The strips change only when a caller passes a new value here; nothing in the filter advances
     * time on its own.
     */
    public void setTime(float time) {
        this.time = time;
        setFloat(timeLocation, time);
    }
}
