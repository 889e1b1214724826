package com.brilezo.imageselector.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An album: the media of one MediaStore bucket, or of all buckets for the first folder.
 */
public class LocalMediaFolder {
    // -1 for the folder that holds every album's media
    private final long bucketId;
    private final String name;
    private final List<LocalMedia> data = new ArrayList<>();

    public LocalMediaFolder(long bucketId, String name) {
        this.bucketId = bucketId;
        this.name = name;
    }

    public long getBucketId() {
        return bucketId;
    }

    public String getName() {
        return name;
    }

    // The newest item, shown as the album's cover
    public String getFirstImagePath() {
        return data.isEmpty() ? null : data.get(0).getPath();
    }

    public int getImageNum() {
        return data.size();
    }

    public List<LocalMedia> getData() {
        return data;
    }
}
