/*
 * Checks that each IFCurveFilter look loads a curve bitmap 256 pixels wide and passes the
 * intensity set on it to its shader's intensity uniform. RecordingGLES20 stands in for GLES20, so
 * each look is drawn once and the recorded float read back.
 */
package draravex.instamag.photo.collage.maker.grid.filters.other;

import static draravex.instamag.photo.collage.maker.grid.filters.RecordingGLES20.assertUniform;
import static draravex.instamag.photo.collage.maker.grid.filters.RecordingGLES20.draw;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import draravex.instamag.photo.collage.maker.grid.filters.RecordingGLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class IFFiltersTest {

    @Test
    public void eachLookReadsItsCurveStripAndTakesItsIntensity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Seven looks, each used through IFCurveFilter's getBitmap and setIntensity.
        IFCurveFilter[] looks = {new IF1977Filter(context), new IFBrannanFilter(context),
                new IFEarlybirdFilter(context), new IFInkwellFilter(context), new IFSierraFilter(context),
                new IFToasterFilter(context), new IFXprollFilter(context)};
        for (IFCurveFilter look : looks) {
            assertEquals(256, look.getBitmap().getWidth());
            look.setIntensity(0.35f);
            // The draw comes after setIntensity because the value reaches the recorder only when
            // the queued uniform update runs during drawing.
            draw(look);
            assertUniform(look, "intensity", 0.35f);
        }
    }
}
