package com.app.mylib.util;

import draravex.instamag.photo.collage.maker.grid.utils.Constants;

/**
 * Keys of com.app.mylib, a private library of the app's other version that no registry serves, written from its
 * callers. The image-path extra is the one the live Share screen reads.
 */
public class Const {
    public static final String IMAGE_PATH = Constants.INT_STORE_PATH;
    public static final String KEY_IMAGE_PATH = IMAGE_PATH;
    public static final String EXTRA_IMAGE_PATH = IMAGE_PATH;
}
