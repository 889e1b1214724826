/*
 * Checks UpdateUtils against MyRemoteConfig's in-app defaults, then against a hand-made list of
 * Update entries compared with a given current version.
 */
package draravex.instamag.photo.collage.maker.grid.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import draravex.instamag.photo.collage.maker.grid.utils.MyRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {
    @Test
    public void theInAppDefaultsListNoUpdateAndTheHighestNewerPriorityWins() {
        MyRemoteConfig.getInstance().setDefaults();
        assertTrue(UpdateUtils.getUpdatedVersionList().isEmpty());
        // The defaults give an empty list, and an empty list yields 0 even for a current version
        // of −1.
        assertEquals(0, UpdateUtils.getLatestVersionAndPriority(-1, UpdateUtils.getUpdatedVersionList()));

        // The expected 5 is the largest second argument among entries whose first argument is
        // above 10: 11 gives 2 and 12 gives 5.
        assertEquals(5, UpdateUtils.getLatestVersionAndPriority(10,
                Arrays.asList(new Update(11, 2), new Update(12, 5), new Update(9, 5), new Update(10, 4))));
    }
}
