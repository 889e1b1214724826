/*
 * Fills in the feedback screen under Robolectric with one issue type, a text and one attached
 * image returned as a file Uri, submits it, and checks that the outgoing intent carries that image
 * as a single content Uri whose bytes read back unchanged.
 */
package draravex.instamag.photo.collage.maker.grid.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void submittingSendsTheAttachedImageAsAContentUriThatTheMailAppCanRead() throws Exception {
        // As the platform does for every app that targets API 24 or higher.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().visible().get();
            ShadowActivity shadow = shadowOf(feedback);
            byte[] photo = {1, 2, 3, 4};
            // The image is written to the cache directory, the folder the attachment comes from.
            File picked = new File(feedback.getCacheDir(), "picked_1.jpg");
            try (FileOutputStream out = new FileOutputStream(picked)) {
                out.write(photo);
            }

            RecyclerView issues = feedback.findViewById(R.id.rvIssueType);
            // Taps the first issue type.
            issues.getChildAt(0).performClick();
            ((EditText) feedback.findViewById(R.id.edIssue)).setText("The app closes when I save");
            RecyclerView attach = feedback.findViewById(R.id.rvAttachFile);
            // The first attach cell starts a picker; its intent is taken and answered below with
            // the file's Uri.
            attach.getChildAt(0).performClick();
            Intent picker = shadow.getNextStartedActivity();
            shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            // Idling runs the result handling before Submit is pressed.
            shadowOf(Looper.getMainLooper()).idle();

            feedback.findViewById(R.id.btnSubmit).performClick();
            Intent sent = shadow.getNextStartedActivity();
            ArrayList<Uri> streams = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(1, streams.size());
            assertEquals("content", streams.get(0).getScheme());
            // Reading the four bytes back through the resolver shows that the content Uri serves
            // the same file.
            try (InputStream in = feedback.getContentResolver().openInputStream(streams.get(0))) {
                byte[] read = new byte[photo.length];
                assertEquals(photo.length, in.read(read));
                assertArrayEquals(photo, read);
            }
        } finally {
            // Turned off again in finally so that later tests run with the default policy, even
            // when this one fails.
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
    }
}
