/*
 * Drives the film strip editor through Robolectric with generated PNG photos, written to the cache
 * directory and passed in under "KEY_DATA_RESULT". Helpers build the photos, open the screen and
 * wait for the first frame to be laid out, tap a frame and then one of its tools, and save the
 * strip by decoding the file handed to the share screen. Colours are compared with a per-channel
 * tolerance: at a photo's middle, at chosen pixels, or at a frame's centre inside the saved
 * bitmap. Most tests then switch the strip's direction with llFilm and check that the edit is
 * still shown.
 */
package draravex.instamag.photo.collage.maker.grid.activity.filmstrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brilezo.imageselector.MediaSelectionActivity;
import com.brilezo.imageselector.model.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.activity.ShareActivity;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterSubCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.filters.color.GPUImageColorFilter;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.RecordingGPUImage;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Native graphics gives the colour checks real pixels; the GPUImage library package is
 * instrumented so Robolectric can apply the RecordingGPUImage shadow to its classes, and the
 * filter test reads what that shadow records.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "jp.co.cyberagent.android.gpuimage", shadows = {RecordingGPUImage.class})
public class Film_Strip_ActivityTest {
    // The photo tools in the order the film strip's list shows them.
    private static final int REPLACE = 0, CROP = 1, H_FLIP = 2, V_FLIP = 3, ROTATE = 4, FILTER = 5;
    // Indexed by photo position: the four-photo test and quarters() both use this order.
    private static final int[] PHOTO_COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearRecordedFilters() {
        // The recorded filters sit in a static list, so it is emptied before every test so that
        // the filter test's count of one covers only that test.
        ReflectionHelpers.<List<GPUImageFilter>>getStaticField(RecordingGPUImage.class, "FILTERS").clear();
    }

    private String photo(String name, int color) throws Exception {
        // Every photo is 120 by 90, the size the crop and rotate checks compute from.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return write(name, bitmap);
    }

    /** A photo in four quarters: red top left, green top right, blue bottom left, yellow bottom right. */
    private String quarters() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(PHOTO_COLORS[i]);
            // Quarter i sits in column i % 2 and row i / 2, each 60 by 45; for i = 3 that is the
            // rectangle from (60, 45) to (120, 90), painted yellow.
            canvas.drawRect(i % 2 * 60, i / 2 * 45, i % 2 * 60 + 60, i / 2 * 45 + 45, paint);
        }
        return write("quarters.png", bitmap);
    }

    private String write(String name, Bitmap bitmap) throws Exception {
        // PNG is lossless, so the screen decodes exactly the colours drawn here.
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each of up to 200 rounds moves the main looper clock on by 100 ms and sleeps 20 ms of
        // real time for background threads, about 20 looper seconds in all; the last assertion
        // turns a timeout into a failure instead of letting the test run on with a half-built
        // screen.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Started as the home cards hand photos over; back once the strip is built. */
    private Film_Strip_Activity open(String... paths) throws Exception {
        ArrayList<String> list = new ArrayList<>(List.of(paths));
        Intent intent = new Intent(context, Film_Strip_Activity.class).putStringArrayListExtra("KEY_DATA_RESULT", list);
        Film_Strip_Activity activity = Robolectric.buildActivity(Film_Strip_Activity.class, intent).setup().visible().get();
        // A width above zero on the first frame shows the strip has been inflated and laid out,
        // not just created.
        waitFor(() -> activity.findViewById(R.id.image_add1) != null && activity.findViewById(R.id.image_add1).getWidth() > 0);
        return activity;
    }

    private static Bitmap shown(Activity activity, int imageId) {
        // Throws when the ImageView has no drawable at all; a BitmapDrawable without a bitmap
        // gives null.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageId)).getDrawable()).getBitmap();
    }

    private static int middle(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean near(int color, int expected) {
        // Each of red, green and blue must differ by less than 40; alpha is not compared.
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /** The saved strip's colour at the middle of a photo's frame. */
    private static int savedAt(Bitmap saved, View image, View captured) {
        // Starts at the image's own centre and adds each view's left and top while climbing
        // parents up to captured, giving that centre in captured's coordinates; captured must be
        // an ancestor of image. For example, an image 200 wide at left 30 inside a frame at left
        // 10 gives x = 100 + 30 + 10 = 140.
        int x = image.getWidth() / 2, y = image.getHeight() / 2;
        for (View v = image; v != captured; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        return saved.getPixel(x, y);
    }

    private static Bitmap saveAndReadShared(Film_Strip_Activity activity) {
        activity.findViewById(R.id.btnSave).performClick();
        // The started activity is read right after the click with no waiting, so the save has to
        // start the share screen within the click; the saved file's path comes from the
        // Constants.INT_STORE_PATH extra.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra(Constants.INT_STORE_PATH));
        assertNotNull(saved);
        return saved;
    }

    /** Taps a photo, then one of the tools that come up for it. */
    private static void tool(Film_Strip_Activity activity, int imageId, int tool) {
        activity.findViewById(imageId).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quickLayout).getVisibility());
        // Idling lets the tools list lay out its rows, so the holder lookup below does not return
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView tools = activity.findViewById(R.id.rvPieceControl);
        tools.findViewHolderForAdapterPosition(tool).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void fourPhotosAreSavedInTheirFramesInOrderInTheVerticalAndTheHorizontalStrip() throws Exception {
        // The four photos are given in PHOTO_COLORS order, so frame i must show colour i.
        Film_Strip_Activity activity = open(photo("a.png", Color.RED), photo("b.png", Color.GREEN), photo("c.png", Color.BLUE), photo("d.png", Color.YELLOW));
        int[] images = {R.id.image_add1, R.id.image_add2, R.id.image_add3, R.id.image_add4};

        Bitmap vertical = saveAndReadShared(activity);
        View captured = activity.findViewById(R.id.captureLayout);
        // The saved bitmap has the captured layout's height, so saved pixels and summed view
        // offsets share one coordinate space.
        assertEquals(captured.getHeight(), vertical.getHeight());
        for (int i = 0; i < 4; i++) {
            View image = activity.findViewById(images[i]);
            assertTrue(near(savedAt(vertical, image, captured), PHOTO_COLORS[i]));
        }
        // one above the other
        assertTrue(activity.findViewById(R.id.frame4).getTop() > activity.findViewById(R.id.frame3).getBottom());

        // llFilm switches to the horizontal strip, shown inside scrollView1 and captured from
        // captureLayout1; the wait covers its layout.
        activity.findViewById(R.id.llFilm).performClick();
        waitFor(() -> activity.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE && activity.findViewById(R.id.image_add4).getWidth() > 0);
        Bitmap horizontal = saveAndReadShared(activity);
        captured = activity.findViewById(R.id.captureLayout1);
        // For the horizontal strip it is the saved width that must match the captured layout.
        assertEquals(captured.getWidth(), horizontal.getWidth());
        for (int i = 0; i < 4; i++) {
            View image = activity.findViewById(images[i]);
            assertTrue(near(savedAt(horizontal, image, captured), PHOTO_COLORS[i]));
        }
        // side by side
        assertTrue(activity.findViewById(R.id.frame4).getLeft() > activity.findViewById(R.id.frame3).getRight());
    }

    @Test
    public void aPhotoThatCannotBeReadLeavesItsFrameEmptyAndTheStripIsStillBuiltAndSaved() throws Exception {
        // The "removed" folder is never created, so this path names a file that cannot be opened.
        String removed = new File(context.getCacheDir(), "removed/b.png").getAbsolutePath();
        Film_Strip_Activity activity = open(photo("a.png", Color.RED), removed);

        assertTrue(near(middle(shown(activity, R.id.image_add1)), Color.RED));
        // shown throws on a missing drawable, so this passes only when the frame holds a
        // BitmapDrawable whose bitmap is null.
        assertNull(shown(activity, R.id.image_add2));
        // The save must still produce a decodable file while one frame is empty.
        saveAndReadShared(activity);
    }

    @Test
    public void droppingOnePhotoOnAnotherSwapsThemAndTheOtherStripKeepsTheSwap() throws Exception {
        Film_Strip_Activity activity = open(photo("a.png", Color.RED), photo("b.png", Color.BLUE));
        View first = activity.findViewById(R.id.image_add1);
        View second = activity.findViewById(R.id.image_add2);

        // The long click must be handled, since it begins dragging the first photo.
        assertTrue(first.performLongClick());
        // The drop lands on the second photo and carries the first photo's view as the drag's
        // local state; the target must report the drop handled.
        assertTrue(second.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 10, 10, 0, 0, 0, first, null, null, null, null, false)));
        // The drag-ended event with a true result goes to the dragged view, as after a successful
        // drop.
        first.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_ENDED, 0, 0, 0, 0, 0, first, null, null, null, null, true));

        assertTrue(near(middle(shown(activity, R.id.image_add1)), Color.BLUE));
        assertTrue(near(middle(shown(activity, R.id.image_add2)), Color.RED));
        // After switching to the horizontal strip, frames 1 and 2 must still hold the swapped
        // colours.
        activity.findViewById(R.id.llFilm).performClick();
        assertTrue(near(middle(shown(activity, R.id.image_add1)), Color.BLUE));
        assertTrue(near(middle(shown(activity, R.id.image_add2)), Color.RED));
    }

    @Test
    public void replaceOpensTheAppsPickerAndPutsThePickedPhotoInTheTappedFrame() throws Exception {
        Film_Strip_Activity activity = open(photo("a.png", Color.RED), photo("b.png", Color.BLUE));
        tool(activity, R.id.image_add2, REPLACE);
        // Replace starts the picker for a result; its Intent is kept so that the result can be
        // delivered against it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaSelectionActivity.class.getName(), picker.getComponent().getClassName());

        ArrayList<LocalMedia> chosen = new ArrayList<>();
        String green = photo("c.png", Color.GREEN);
        chosen.add(new LocalMedia(3, green, green, "image/png", 120, 90, 1));
        // The pick comes back with RESULT_OK under the "data" extra, as a list of one LocalMedia
        // holding the green photo's path.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", chosen));
        // Idling runs the work the result posts before the frames are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(near(middle(shown(activity, R.id.image_add1)), Color.RED));
        assertTrue(near(middle(shown(activity, R.id.image_add2)), Color.GREEN));
        activity.findViewById(R.id.llFilm).performClick();
        assertTrue(near(middle(shown(activity, R.id.image_add2)), Color.GREEN));
    }

    @Test
    public void cropOpensTheCropDialogOnTheTappedPhotoAndItsCropTakesThePhotosPlace() throws Exception {
        Film_Strip_Activity activity = open(photo("a.png", Color.RED), photo("b.png", Color.BLUE));
        tool(activity, R.id.image_add1, CROP);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CropDialogFragment");
        View root = dialog.requireView();
        // After tvCrop, position 1 of the fixed ratio list is tapped, which the trailing comment
        // marks as 3:4; the 500 ms idle lets that ratio take hold before imgSave.
        root.findViewById(R.id.tvCrop).performClick();
        ((RecyclerView) root.findViewById(R.id.fixed_ratio_list)).findViewHolderForAdapterPosition(1).itemView.performClick(); // 3:4
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.findViewById(R.id.imgSave).performClick();
        // The cropped bitmap can arrive after the click, so the test waits until frame 1 shows
        // something narrower than the 120-pixel original.
        waitFor(() -> shown(activity, R.id.image_add1).getWidth() < 120);

        // the largest 3:4 crop of a 120 x 90 photo is 67 x 90
        assertEquals(67, shown(activity, R.id.image_add1).getWidth(), 1);
        // 90 × 3 / 4 is 67.5, so the width may be off by one pixel either way, while the full
        // height of 90 must be kept exactly.
        assertEquals(90, shown(activity, R.id.image_add1).getHeight());
        activity.findViewById(R.id.llFilm).performClick();
        assertEquals(90, shown(activity, R.id.image_add1).getHeight());
        assertEquals(67, shown(activity, R.id.image_add1).getWidth(), 1);
    }

    @Test
    public void flipsMirrorTheTappedPhotoSideToSideAndTopToBottom() throws Exception {
        // The black photo in frame 1 shows that only the tapped frame changes; quarters() goes in
        // frame 2.
        Film_Strip_Activity activity = open(photo("a.png", Color.BLACK), quarters());
        tool(activity, R.id.image_add2, H_FLIP);
        Bitmap flipped = shown(activity, R.id.image_add2);
        // After the side-to-side flip, (30, 20) in the top left shows the former top right
        // quarter, green, and (90, 70) in the bottom right shows the former bottom left, blue.
        assertTrue(near(flipped.getPixel(30, 20), Color.GREEN));
        assertTrue(near(flipped.getPixel(90, 70), Color.BLUE));

        RecyclerView tools = activity.findViewById(R.id.rvPieceControl);
        // The tools are still up for frame 2, so V_FLIP is tapped directly and stacks on the first
        // flip.
        tools.findViewHolderForAdapterPosition(V_FLIP).itemView.performClick();
        flipped = shown(activity, R.id.image_add2);
        // With both flips the picture is turned half way round: the top left now shows the old
        // bottom right's yellow, and the bottom right shows the old top left's red.
        assertTrue(near(flipped.getPixel(30, 20), Color.YELLOW));
        assertTrue(near(flipped.getPixel(90, 70), Color.RED));
        assertTrue(near(middle(shown(activity, R.id.image_add1)), Color.BLACK));

        activity.findViewById(R.id.llFilm).performClick();
        assertTrue(near(shown(activity, R.id.image_add2).getPixel(30, 20), Color.YELLOW));
    }

    @Test
    public void rotateTurnsTheTappedPhotoAQuarterClockwise() throws Exception {
        Film_Strip_Activity activity = open(quarters(), photo("b.png", Color.BLACK));
        tool(activity, R.id.image_add1, ROTATE);
        Bitmap turned = shown(activity, R.id.image_add1);
        // A quarter turn swaps the sides, so 120 by 90 becomes 90 by 120.
        assertEquals(90, turned.getWidth());
        assertEquals(120, turned.getHeight());
        // the bottom left quarter comes to the top left
        assertTrue(near(turned.getPixel(20, 30), Color.BLUE));
        // In a clockwise turn the new pixel (x, y) comes from the old (y, 89 − x): (20, 30) reads
        // old (30, 69) in the blue quarter, and (70, 90) reads old (90, 19) in the green one.
        assertTrue(near(turned.getPixel(70, 90), Color.GREEN));

        activity.findViewById(R.id.llFilm).performClick();
        assertTrue(near(shown(activity, R.id.image_add1).getPixel(20, 30), Color.BLUE));
    }

    @Test
    public void aFilterOfTheLiveListGoesOnTheTappedPhotoAndAPremiumOneOpensThePaywall() throws Exception {
        Film_Strip_Activity activity = open(photo("a.png", Color.RED), photo("b.png", Color.BLUE));
        tool(activity, R.id.image_add2, FILTER);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llFilter).getVisibility());
        RecyclerView filters = activity.findViewById(R.id.rvFilter);
        // The filter rows appear later, so the test waits until the row at position 1 has a
        // holder.
        waitFor(() -> filters.findViewHolderForAdapterPosition(1) != null);

        filters.findViewHolderForAdapterPosition(1).itemView.performClick(); // Color: Coral
        List<GPUImageFilter> set = ReflectionHelpers.getStaticField(RecordingGPUImage.class, "FILTERS");
        // Exactly one filter must have been recorded, and it must be a GPUImageColorFilter.
        assertEquals(1, set.size());
        assertTrue(set.get(0) instanceof GPUImageColorFilter);

        FilterSubCategoryAdapter adapter = (FilterSubCategoryAdapter) filters.getAdapter();
        int first = 0;
        // Walks the adapter's list to the first entry marked "yes"; if there is none, get throws
        // once the index passes the end.
        while (!adapter.getFilterList().get(first).getIsPremium().equals("yes")) {
            first++;
        }
        // Copied into a variable that is never reassigned so that the lambdas below can capture
        // it.
        int premium = first;
        Bitmap before = shown(activity, R.id.image_add2);
        // Scrolling first brings the premium row into the laid-out range so that a holder exists
        // for it.
        filters.scrollToPosition(premium);
        waitFor(() -> filters.findViewHolderForAdapterPosition(premium) != null);
        filters.findViewHolderForAdapterPosition(premium).itemView.performClick();
        assertEquals(BillingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The paywall opens, no second filter is recorded, and the frame keeps the very same
        // bitmap object.
        assertEquals(1, set.size());
        assertSame(before, shown(activity, R.id.image_add2));
    }
}
