/*
 * Sets one value on each of six paint-style GPUImage filters, draws each through the
 * RecordingGLES20 shadow and checks that the value reached the shader uniform of the same name.
 * The watercolor filter has two setters checked after a single draw.
 */
package draravex.instamag.photo.collage.maker.grid.filters.paint;

import static draravex.instamag.photo.collage.maker.grid.filters.RecordingGLES20.assertUniform;
import static draravex.instamag.photo.collage.maker.grid.filters.RecordingGLES20.draw;

import draravex.instamag.photo.collage.maker.grid.filters.RecordingGLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class PaintFiltersTest {

    @Test
    public void eachPaintSetterReachesItsUniform() throws Exception {
        GPUImageKUwaharaFilter kuwahara = new GPUImageKUwaharaFilter();
        // Values 70 to 75 differ for each filter, so a value that reached the wrong uniform or
        // filter would not match; draw also clears the recorder first.
        kuwahara.setRadius(70);
        draw(kuwahara);
        assertUniform(kuwahara, "radius", 70);

        GPUImageOilPaintFilter oil = new GPUImageOilPaintFilter();
        oil.setIntensity(71);
        draw(oil);
        assertUniform(oil, "intensity", 71);

        GPUImagePaintingFilter painting = new GPUImagePaintingFilter();
        painting.setRadius(72);
        draw(painting);
        assertUniform(painting, "radius", 72);

        GPUImageImpressionistPaintFilter impressionist = new GPUImageImpressionistPaintFilter();
        impressionist.setIntensity(73);
        draw(impressionist);
        assertUniform(impressionist, "intensity", 73);

        GPUImagePaintFilter paint = new GPUImagePaintFilter();
        paint.setIntensity(74);
        draw(paint);
        assertUniform(paint, "intensity", 74);

        GPUImageWatercolorFilter watercolor = new GPUImageWatercolorFilter();
        watercolor.setIntensity(75);
        // Both setters run before the one draw; each name gets its own location from the shadow,
        // so the two values stay apart.
        watercolor.setEdgeStrength(20);
        draw(watercolor);
        assertUniform(watercolor, "intensity", 75);
        assertUniform(watercolor, "edgeStrength", 20);
    }
}
