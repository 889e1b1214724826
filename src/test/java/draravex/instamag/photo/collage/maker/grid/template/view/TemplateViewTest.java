/*
 * Checks how TemplateView lays out a template parsed by JsonParser, and how
 * TouchImageviewTemplate.swapImageWith treats an empty target. The first test writes a 200×100
 * frame, a shape PNG and a template.json, parses them, sets the view as a plain activity's content
 * and idles the looper so layout runs. Results are then read from TemplateView's static fields
 * frameView, touchImageviewTemplateList and handlingImageView.
 */
package draravex.instamag.photo.collage.maker.grid.template.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import draravex.instamag.photo.collage.maker.grid.template.models.GuideLineModel;
import draravex.instamag.photo.collage.maker.grid.utils.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateViewTest {

    /**
     * Writes a width×height PNG filled with one colour; the parent folder must already exist.
     */
    private static void png(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aDownloadedTemplateLoadsItsFrameAndOneCellPerShape() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A downloaded template: template.json names the frame picture and, per photo, a shape
        // and the fractions of the frame its cell spans.
        File folder = new File(activity.getFilesDir(), "Template/Spring");
        folder.mkdirs();
        png(new File(folder, "frame.png"), 200, 100, Color.GREEN);
        png(new File(folder, "shape.png"), 50, 50, Color.BLACK);
        try (FileWriter writer = new FileWriter(new File(folder, "template.json"))) {
            // The first shape gives its fractions as JSON strings and the second as numbers, so
            // both forms are parsed from one file.
            writer.write("{\"image_frame\":\"frame.png\",\"shapes\":["
                    + "{\"image_shape\":\"shape.png\",\"top\":\"0.1\",\"bottom\":\"0.9\",\"left\":\"0.05\",\"right\":\"0.45\"},"
                    + "{\"image_shape\":\"shape.png\",\"top\":0.2,\"bottom\":0.8,\"left\":0.55,\"right\":0.95}]}");
        }

        // Takes the template folder and the full path of its JSON file; the frame name comes back
        // as written in image_frame.
        JsonParser.TemplateData data = JsonParser.parseTemplateJson(folder, folder + "/template.json");
        assertEquals("frame.png", data.getTemplateName());
        GuideLineModel second = data.getGuideLineModels().get(1);
        // The delta of 0 demands the exact float.
        assertEquals(0.55f, second.getLeftLineArea(), 0);

        TemplateView view = new TemplateView(activity, data.getGuideLineModels(), null,
                Uri.parse(folder + "/" + data.getTemplateName()), new ImageView(activity), new ImageView(activity));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        // The frame picture sizes the template, and each cell takes its share of it.
        assertEquals(200, TemplateView.frameView.getWidth());
        assertEquals(100, TemplateView.frameView.getHeight());
        // The frame view takes the PNG's 200×100 size, and each shape gets one cell.
        assertEquals(2, TemplateView.touchImageviewTemplateList.size());
        View cell = TemplateView.touchImageviewTemplateList.get(1);
        // The second cell's box follows from its fractions: left 0.55×200 = 110, top 0.2×100 = 20,
        // width (0.95−0.55)×200 = 80, height (0.8−0.2)×100 = 60.
        assertEquals(110, cell.getLeft());
        assertEquals(20, cell.getTop());
        assertEquals(80, cell.getWidth());
        assertEquals(60, cell.getHeight());
        // The first cell starts out as the selected one.
        assertEquals(TemplateView.touchImageviewTemplateList.get(0), TemplateView.handlingImageView);
    }

    @Test
    public void aPhotoDroppedOnAnEmptyCellStaysWhereItWas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both cells are created directly, and only filled gets a bitmap.
        TouchImageviewTemplate filled = new TouchImageviewTemplate(activity);
        TouchImageviewTemplate empty = new TouchImageviewTemplate(activity);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        filled.setImageBitmap(photo);

        // Swapping into an empty cell changes nothing: filled keeps the same bitmap object, and
        // empty still has no drawable.
        filled.swapImageWith(empty);

        assertEquals(photo, filled.getBitmap());
        assertEquals(null, empty.getDrawable());
    }
}
