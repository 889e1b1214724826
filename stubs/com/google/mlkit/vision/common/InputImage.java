// Stands in for ML Kit's InputImage (com.google.mlkit:vision-common): the picture handed to the
// face detection and subject segmentation stand-ins.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class InputImage {

    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The bitmap turned upright by rotationDegrees. A null bitmap gives an image that the
     * detectors report as a failure.
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        if (bitmap == null || rotationDegrees % 360 == 0) {
            return new InputImage(bitmap);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return new InputImage(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
