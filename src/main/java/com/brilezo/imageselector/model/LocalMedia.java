package com.brilezo.imageselector.model;

import java.io.Serializable;

/**
 * One media item read from the MediaStore. It travels back to the caller inside the picker's
 * result, so it stays Serializable.
 */
public class LocalMedia implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    // What the grid loads and the callers decode: the file path
    private String path;
    // The file path on the device
    private String realPath;
    private String originalPath;
    private String mimeType;
    private int width;
    private int height;
    private long size;
    private boolean checked;
    // How many times the item stands in the current selection
    private int selectionCount;

    public LocalMedia(long id, String path, String realPath, String mimeType, int width, int height, long size) {
        this.id = id;
        this.path = path;
        this.realPath = realPath;
        this.originalPath = realPath;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getSelectionCount() {
        return selectionCount;
    }

    public void setSelectionCount(int selectionCount) {
        this.selectionCount = selectionCount;
    }
}
