// Stands in for ML Kit's FaceDetectorOptions (com.google.mlkit:face-detection). Only the
// classification mode changes what the stand-in detector reports.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {

    public static final int LANDMARK_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_ALL = 2;
    public static final int PERFORMANCE_MODE_FAST = 1;

    final boolean classify;

    private FaceDetectorOptions(boolean classify) {
        this.classify = classify;
    }

    public static class Builder {

        private int classificationMode;

        /** The stand-in has one speed. */
        public Builder setPerformanceMode(int performanceMode) {
            return this;
        }

        /** The stand-in finds no landmarks. */
        public Builder setLandmarkMode(int landmarkMode) {
            return this;
        }

        public Builder setClassificationMode(int classificationMode) {
            this.classificationMode = classificationMode;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(classificationMode == CLASSIFICATION_MODE_ALL);
        }
    }
}
