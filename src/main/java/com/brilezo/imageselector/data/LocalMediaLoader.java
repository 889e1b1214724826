package com.brilezo.imageselector.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brilezo.imageselector.R$string;
import com.brilezo.imageselector.model.LocalMedia;
import com.brilezo.imageselector.model.LocalMediaFolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the MediaStore content provider, newest first, and groups them
 * by album (MediaStore bucket). Runs synchronously: call it off the main thread.
 */
public class LocalMediaLoader {
    private static final Uri QUERY_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    private static final String ORDER_BY = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    private final Context context;

    /**
     * The picker lists images whatever the chooseMode; selectionMode and maxSelectNum are its
     * selection settings and do not change what is listed.
     */
    public LocalMediaLoader(Context context, int chooseMode, int selectionMode, int maxSelectNum) {
        this.context = context;
    }

    /**
     * One folder per album, in the order their newest image comes; with withAllFolder, a first
     * folder (bucket id -1) holds every image. The same LocalMedia object stands in both.
     */
    public List<LocalMediaFolder> loadAllMedia(boolean withAllFolder) {
        List<LocalMediaFolder> folders = new ArrayList<>();
        LocalMediaFolder allFolder = new LocalMediaFolder(-1, context.getString(R$string.picture_camera_roll));
        Map<Long, LocalMediaFolder> albums = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(QUERY_URI, PROJECTION, null, null, ORDER_BY);
        if (cursor == null) {
            return folders;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String realPath = cursor.getString(1);
                long bucketId = cursor.getLong(6);
                // The callers decode getPath() as a file path, so it is the file path too.
                LocalMedia media = new LocalMedia(id, realPath, realPath, cursor.getString(2),
                        cursor.getInt(3), cursor.getInt(4), cursor.getLong(5));
                LocalMediaFolder album = albums.get(bucketId);
                if (album == null) {
                    album = new LocalMediaFolder(bucketId, cursor.getString(7));
                    albums.put(bucketId, album);
                }
                album.getData().add(media);
                allFolder.getData().add(media);
            }
        } finally {
            cursor.close();
        }
        if (withAllFolder && !albums.isEmpty()) {
            folders.add(allFolder);
        }
        folders.addAll(albums.values());
        return folders;
    }
}
