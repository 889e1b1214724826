package draravex.instamag.photo.collage.maker.grid.filters.glitch;

import static draravex.instamag.photo.collage.maker.grid.filters.RecordingGLES20.assertUniform;
import static draravex.instamag.photo.collage.maker.grid.filters.RecordingGLES20.draw;

import draravex.instamag.photo.collage.maker.grid.filters.RecordingGLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class GlitchFiltersTest {

    @Test
    public void glowAndVerticalJitterSettersReachTheirUniforms() throws Exception {
        GPUImageGlowFilter glow = new GPUImageGlowFilter();
        glow.setOffset(0.6f);
        glow.setGlow(0.4f);
        draw(glow);
        assertUniform(glow, "offset", 0.6f);
        assertUniform(glow, "glow", 0.4f);

        GPUImageVerticalJitterFilter jitter = new GPUImageVerticalJitterFilter();
        jitter.setIntensity(5f);
        draw(jitter);
        assertUniform(jitter, "intensity", 5f);
    }
}
