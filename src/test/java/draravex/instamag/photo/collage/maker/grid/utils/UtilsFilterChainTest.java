/*
 * Builds an editor model that asks for a filter, a glow adjustment and a glitch, then runs
 * apply_Filter_Adjust_Glitch_For_Editor on a 4 × 4 bitmap. It checks the order of filters set on
 * GPUImage and some of their shader uniforms. RecordingGPUImage collects every filter set into its
 * static list and returns the input image as the filtered one. Drawing through RecordingGLES20
 * supplies the uniform values, so no real GL is needed.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import static draravex.instamag.photo.collage.maker.grid.filters.RecordingGLES20.assertUniform;
import static draravex.instamag.photo.collage.maker.grid.filters.RecordingGLES20.draw;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import draravex.instamag.photo.collage.maker.grid.editor.model.EditorOperationalModel;
import draravex.instamag.photo.collage.maker.grid.filters.RecordingGLES20;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageGlowFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageGrainFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageSeparationFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageVerticalJitterFilter;
import draravex.instamag.photo.collage.maker.grid.filters.other.IF1977Filter;
import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.FilterItemModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The gpuimage package is instrumented so that the recording shadows take over its GPUImage and
 * GLES20 calls. Native graphics mode gives Bitmap.createBitmap a real bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "jp.co.cyberagent.android.gpuimage",
        shadows = {RecordingGPUImage.class, RecordingGLES20.class})
public class UtilsFilterChainTest {

    @Test
    public void editorChainHoldsTheFilterAdjustGlowAndGlitchTheModelsAskFor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FilterItemModel vintage1977 = new FilterItemModel();
        vintage1977.setCategoryName("Vintage");
        vintage1977.setIndex(0);
        AdjustModel adjust = new AdjustModel();
        adjust.setFilter_Glow_Value(40);
        GlitchModel glitch = new GlitchModel();
        glitch.setGlitchPosition(7);
        glitch.setGlitchProgress(50);
        EditorOperationalModel model = new EditorOperationalModel();
        // Position 1 picks vintage1977 from the list passed below; entry 0 is null, so only the
        // entry at the chosen position may be read.
        model.setFilterPosition(1);
        model.setFilterProgress(30);
        model.setAdjustModel(adjust);
        model.setGlitchModel(glitch);

        new Utils().apply_Filter_Adjust_Glitch_For_Editor(context, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                model, new GPUImage(context), Arrays.asList(null, vintage1977));

        List<GPUImageFilter> chain = RecordingGPUImage.FILTERS;
        List<Class<?>> kinds = new ArrayList<>();
        chain.forEach(filter -> kinds.add(filter.getClass()));
        // The list is compared whole and in order, so an extra, missing or reordered setFilter
        // call fails. The Vintage item at index 0 gives IF1977Filter, and glitch position 7 gives
        // the grain, separation and jitter filters.
        assertEquals(Arrays.asList(IF1977Filter.class, GPUImageFilterGroup.class, GPUImageGlowFilter.class,
                GPUImageGrainFilter.class, GPUImageSeparationFilter.class, GPUImageVerticalJitterFilter.class), kinds);
        // Each filter is drawn before its uniforms are checked, so that values set during drawing
        // are there to read.
        draw(chain.get(0));
        // Filter progress 30 reaches the shader as intensity 0.3.
        assertUniform(chain.get(0), "intensity", 0.3f);
        draw(chain.get(2));
        // Glow value 40 shows up as offset 0.6 and glow 0.4.
        assertUniform(chain.get(2), "offset", 0.6f);
        assertUniform(chain.get(2), "glow", 0.4f);
        draw(chain.get(5));
        // Glitch progress 50 shows up as jitter intensity 5.
        assertUniform(chain.get(5), "intensity", 5f);
    }
}
