package com.brilezo.imageselector.utils;

/**
 * The kind of media the picker lists (its chooseMode).
 */
public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
