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
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.utils.PictureMimeType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaSelectionActivityTest {

    /** The device's MediaStore: a provider at authority "media" keeping its images in SQLite. */
    public static class DeviceMediaStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, width INTEGER,"
                    + " height INTEGER, _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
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

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        // newest first: camera/a, shots/b, camera/c
        addImage("/sdcard/DCIM/Camera/a.jpg", 1, "Camera", 300);
        addImage("/sdcard/Pictures/Screenshots/b.png", 2, "Screenshots", 200);
        addImage("/sdcard/DCIM/Camera/c.jpg", 1, "Camera", 100);
        MediaSelectionActivity.chooseMode = PictureMimeType.ofImage();
        MediaSelectionActivity.is_show_image_selection_ads = false;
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
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static MediaSelectionActivity open(int selectionType, int max, int min) {
        MediaSelectionActivity.selectionType = selectionType;
        MediaSelectionActivity.max = max;
        MediaSelectionActivity.min = min;
        return Robolectric.buildActivity(MediaSelectionActivity.class).setup().get();
    }

    // Lets the loader's thread finish and the main looper show its result.
    private static RecyclerView grid(Activity activity, int expectedItems) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R$id.rvMedia);
        for (int i = 0; i < 200 && (grid.getAdapter().getItemCount() != expectedItems); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expectedItems, grid.getAdapter().getItemCount());
        return grid;
    }

    private static void click(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<String> pickedPaths(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : (List<LocalMedia>) shadowOf(activity).getResultIntent().getSerializableExtra("data")) {
            paths.add(media.getRealPath());
        }
        return paths;
    }

    @Test
    public void listsTheImagesByAlbum() throws Exception {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        MediaSelectionActivity activity = open(2, 9, 1);
        grid(activity, 3);
        assertEquals("Camera Roll", text(activity.getWindow().getDecorView(), R$id.picture_title));

        activity.findViewById(R$id.rlAlbum).performClick();
        assertTrue(activity.folderPopWindow.isShowing());
        RecyclerView albums = activity.folderPopWindow.getContentView().findViewById(R$id.folder_list);
        shadowOf(Looper.getMainLooper()).idle();
        String[] expected = {"Camera Roll|3 files", "Camera|2 files", "Screenshots|1 files"};
        for (int i = 0; i < expected.length; i++) {
            View row = albums.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i], text(row, R$id.tv_folder_name) + "|" + text(row, R$id.tv_folder_item));
        }

        click(albums, 2);
        assertEquals("Screenshots", text(activity.getWindow().getDecorView(), R$id.picture_title));
        grid(activity, 1);
        assertTrue(!activity.folderPopWindow.isShowing());
    }

    @Test
    public void enforcesMinAndMaxAndReturnsThePickedImages() throws Exception {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        MediaSelectionActivity activity = open(2, 2, 2);
        RecyclerView grid = grid(activity, 3);
        View next = activity.findViewById(R$id.btnNext);

        next.performClick();
        assertEquals("No image selected", ShadowToast.getTextOfLatestToast());
        click(grid, 0);
        next.performClick();
        assertEquals("Select at least 2 images", ShadowToast.getTextOfLatestToast());

        click(grid, 1);
        click(grid, 2);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("You can select up to 2 images", text(prompt.getWindow().getDecorView(), R$id.tv_content));
        assertEquals("2 selected", text(activity.getWindow().getDecorView(), R$id.tvSelectedItems));
        prompt.findViewById(R$id.btnOk).performClick();

        // removing the first pick from the strip frees a place for the third image
        RecyclerView strip = activity.findViewById(R$id.rvSelectedMedia);
        shadowOf(Looper.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R$id.ivRemoveMedia).performClick();
        click(grid, 2);
        next.performClick();
        assertEquals(List.of("/sdcard/Pictures/Screenshots/b.png", "/sdcard/DCIM/Camera/c.jpg"), pickedPaths(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singleSelectionReturnsTheFirstTappedImage() throws Exception {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        MediaSelectionActivity activity = open(1, 1, 1);
        click(grid(activity, 3), 1);
        assertEquals(List.of("/sdcard/Pictures/Screenshots/b.png"), pickedPaths(activity));
    }

    @Test
    public void asksForAccessAndListsWhatTheUserAllows() throws Exception {
        MediaSelectionActivity activity = open(2, 9, 1);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED), List.of(asked));

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(requestCode, asked, denied);
        assertEquals(View.VISIBLE, activity.findViewById(R$id.llNoPermission).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R$id.llMedia).getVisibility());

        // Android 14 lets the user allow chosen photos only: they are listed, with a way to allow more
        grant(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        activity.onRequestPermissionsResult(requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, activity.findViewById(R$id.llNoPermission).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R$id.llPermissionOn34).getVisibility());
        grid(activity, 3);
    }
}
