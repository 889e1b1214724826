// Stands in for ML Kit's Subject (play-services-mlkit-subject-segmentation): one subject's box in
// the input image and its confidences, width x height of them, row by row.
package com.google.mlkit.vision.segmentation.subject;

import java.nio.FloatBuffer;

public class Subject {

    private final int startX;
    private final int startY;
    private final int width;
    private final int height;
    private final FloatBuffer confidenceMask;

    Subject(int startX, int startY, int width, int height, FloatBuffer confidenceMask) {
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.confidenceMask = confidenceMask;
    }

    public FloatBuffer getConfidenceMask() {
        return confidenceMask;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
