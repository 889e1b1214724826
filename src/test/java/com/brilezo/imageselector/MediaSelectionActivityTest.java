package com.brilezo.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.utils.ImageSelector;

@RunWith(RobolectricTestRunner.class)
public class MediaSelectionActivityTest {

    /** The device's MediaStore: a provider at authority "media" keeping its images in SQLite. */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) makes an in-memory database, so each provider instance
         * starts empty and only rows inserted by setUp exist.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns use MediaStore's image column names, so a query written against
            // MediaStore runs unchanged on this table.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, width INTEGER,"
                    + " height INTEGER, _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The Uri is ignored and the caller's projection, selection and sortOrder go straight
            // to the one table, so the row order comes from the caller's sort.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given Uri with the new row id appended, the way a content provider
            // reports an insert.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Tests only insert and query, so type lookup, delete and update are left as no-ops.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A screen of the app that opens the picker the way the tools do and keeps what comes back. */
    public static class Host extends ComponentActivity {
        /**
         * Filled in onCreate, which Robolectric's setup() runs, so it exists before openFrom
         * passes it to the chooser.
         */
        ActivityResultLauncher<Intent> picker;
        List<String> picked;

        @Override
        @SuppressWarnings("unchecked")
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            picker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled picker leaves picked null; on RESULT_OK the "data" extra is read as
                // a list of LocalMedia and each real path is kept in order.
                if (result.getResultCode() == RESULT_OK) {
                    picked = new ArrayList<>();
                    for (LocalMedia media : (List<LocalMedia>) result.getData().getSerializableExtra("data")) {
                        picked.add(media.getRealPath());
                    }
                }
            });
        }
    }

    @Before
    public void setUp() {
        // Registered under "media", the authority of MediaStore URIs, so the app's content
        // resolver reaches this provider.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        // newest first: camera/a, shots/b, camera/c
        addImage("/sdcard/DCIM/Camera/a.jpg", 1, "Camera", 300);
        // Dates 300, 200 and 100 put a, b, c at grid positions 0, 1, 2 when sorted newest first; a
        // and c share bucket 1, so Camera holds two images.
        addImage("/sdcard/Pictures/Screenshots/b.png", 2, "Screenshots", 200);
        addImage("/sdcard/DCIM/Camera/c.jpg", 1, "Camera", 100);
        // These fields are static and outlive a test, so each test resets them here and in open or
        // openFrom.
        MediaSelectionActivity.chooseMode = PictureMimeType.ofImage();
        MediaSelectionActivity.is_show_image_selection_ads = false;
        // With READ_MEDIA_IMAGES granted the picker loads at once; the permission test denies it
        // again.
        grant(Manifest.permission.READ_MEDIA_IMAGES);
    }

    private static void addImage(String path, long bucketId, String bucketName, long modified) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("mime_type", path.endsWith(".png") ? "image/png" : "image/jpeg");
        values.put("width", 640);
        values.put("height", 480);
        values.put("_size", 1000);
        values.put("bucket_id", bucketId);
        values.put("bucket_display_name", bucketName);
        values.put("date_modified", modified);
        // Goes through the app's resolver, so the row lands in the provider registered above.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static MediaSelectionActivity open(int selectionType, int max, int min) {
        MediaSelectionActivity.selectionType = selectionType;
        MediaSelectionActivity.max = max;
        MediaSelectionActivity.min = min;
        // Built without an intent, so the activity reads only the static fields set just above.
        return Robolectric.buildActivity(MediaSelectionActivity.class).setup().get();
    }

    // Opens the picker through ImageSelector.imageChooser, as the app's tools do.
    private static MediaSelectionActivity openFrom(Host host, int selectionType, int max, int min, boolean bannerOnTop) {
        ImageSelector.imageChooser(PictureMimeType.ofImage(), selectionType, max, min, host, host.picker, true, bannerOnTop);
        // Running the main looper for 50 ms lets any posted or delayed start of the picker happen
        // before its intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        // Building from the intent the chooser started gives the picker exactly the extras the app
        // sends.
        return Robolectric.buildActivity(MediaSelectionActivity.class, started).setup().get();
    }

    // Hands the picker's result back to the screen that opened it.
    private static void returnTo(Host host, MediaSelectionActivity picker) {
        Intent request = new Intent(host, MediaSelectionActivity.class);
        // Passes the picker's result code and result intent to Host's launcher callback, which
        // fills picked.
        shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    // Lets the loader's thread finish and the main looper show its result.
    private static RecyclerView grid(Activity activity, int expectedItems) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R$id.rvMedia);
        // Loading runs on another thread and posts to the main looper, so this polls up to 200
        // times at 10 ms (about 2 s) until the count matches, then asserts.
        for (int i = 0; i < 200 && (grid.getAdapter().getItemCount() != expectedItems); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expectedItems, grid.getAdapter().getItemCount());
        return grid;
    }

    private static void click(RecyclerView list, int position) {
        // Idling first lets the RecyclerView lay out; otherwise findViewHolderForAdapterPosition
        // returns null and the click throws.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheImagesByAlbum() throws Exception {
        MediaSelectionActivity activity = open(2, 9, 1);
        grid(activity, 3);
        // Before any album is chosen the title shows the all-images album.
        assertEquals("Camera Roll", text(activity.getWindow().getDecorView(), R$id.picture_title));

        activity.findViewById(R$id.rlAlbum).performClick();
        assertTrue(activity.folderPopWindow.isShowing());
        RecyclerView albums = activity.folderPopWindow.getContentView().findViewById(R$id.folder_list);
        shadowOf(Looper.getMainLooper()).idle();
        // The all-images album comes first with every image (3), then one row per bucket with its
        // own count.
        String[] expected = {"Camera Roll|3 files", "Camera|2 files", "Screenshots|1 files"};
        for (int i = 0; i < expected.length; i++) {
            View row = albums.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i], text(row, R$id.tv_folder_name) + "|" + text(row, R$id.tv_folder_item));
        }

        // Position 2 is Screenshots; choosing it retitles the screen, narrows the grid to its one
        // image and closes the popup.
        click(albums, 2);
        assertEquals("Screenshots", text(activity.getWindow().getDecorView(), R$id.picture_title));
        grid(activity, 1);
        assertTrue(!activity.folderPopWindow.isShowing());
    }

    @Test
    public void enforcesMinAndMaxAndReturnsThePickedImages() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // min and max are both 2, so exactly two images are needed.
        MediaSelectionActivity activity = openFrom(host, 2, 2, 2, false);
        RecyclerView grid = grid(activity, 3);
        View next = activity.findViewById(R$id.btnNext);

        next.performClick();
        assertEquals("No image selected", ShadowToast.getTextOfLatestToast());
        click(grid, 0);
        next.performClick();
        // One image against a minimum of 2 gives the second message instead of the first.
        assertEquals("Select at least 2 images", ShadowToast.getTextOfLatestToast());

        click(grid, 1);
        // Images a and b fill the limit, so tapping c opens the limit dialog and the count stays
        // at 2.
        click(grid, 2);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("You can select up to 2 images", text(prompt.getWindow().getDecorView(), R$id.tv_content));
        assertEquals("2 selected", text(activity.getWindow().getDecorView(), R$id.tvSelectedItems));
        prompt.findViewById(R$id.btnOk).performClick();

        // removing the first pick from the strip frees a place for the third image
        RecyclerView strip = activity.findViewById(R$id.rvSelectedMedia);
        shadowOf(Looper.getMainLooper()).idle();
        // Removes a, the first pick, leaving b selected and a free place for c.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R$id.ivRemoveMedia).performClick();
        click(grid, 2);
        next.performClick();
        assertTrue(activity.isFinishing());
        returnTo(host, activity);
        // Paths come back in the order they were selected: b, then c.
        assertEquals(List.of("/sdcard/Pictures/Screenshots/b.png", "/sdcard/DCIM/Camera/c.jpg"), host.picked);
    }

    @Test
    public void showsTheBannerWhereAskedButNotToSubscribers() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // bannerOnTop true shows only the top container.
        MediaSelectionActivity activity = openFrom(host, 2, 9, 1, true);
        assertEquals(View.VISIBLE, activity.findViewById(R$id.topBannerContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R$id.bottomBannerContainer).getVisibility());

        // Once a subscription is stored, neither container shows, whatever bannerOnTop says.
        IAPPrfs.saveSubscriptionStatus(host, true);
        activity = openFrom(host, 2, 9, 1, false);
        assertEquals(View.GONE, activity.findViewById(R$id.topBannerContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R$id.bottomBannerContainer).getVisibility());
    }

    @Test
    public void singleSelectionReturnsTheFirstTappedImage() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MediaSelectionActivity activity = openFrom(host, 1, 1, 1, false);
        // With max 1, one tap on position 1 (b) is enough for a result; no Next click is needed.
        click(grid(activity, 3), 1);
        returnTo(host, activity);
        assertEquals(List.of("/sdcard/Pictures/Screenshots/b.png"), host.picked);
    }

    @Test
    public void asksForAccessAndListsWhatTheUserAllows() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MediaSelectionActivity activity = open(2, 9, 1);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Both READ_MEDIA_IMAGES and READ_MEDIA_VISUAL_USER_SELECTED, the latter being Android
        // 14's partial-access permission, are requested in one call.
        assertEquals(List.of(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED), List.of(asked));

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Both answers denied: the no-permission panel replaces the media panel.
        activity.onRequestPermissionsResult(requestCode, asked, denied);
        assertEquals(View.VISIBLE, activity.findViewById(R$id.llNoPermission).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R$id.llMedia).getVisibility());

        // Android 14 lets the user allow chosen photos only: they are listed, with a way to allow more
        grant(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        activity.onRequestPermissionsResult(requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, activity.findViewById(R$id.llNoPermission).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R$id.llPermissionOn34).getVisibility());
        // The provider ignores which photos were allowed, so all three are still listed.
        grid(activity, 3);
    }
}
