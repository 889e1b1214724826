// Stands in for ML Kit's FaceDetection (com.google.mlkit:face-detection): hands out detectors.
// (activity/spiral/StillCutPhotoActivity sets its options through minified Builder names b/c/d.)
package com.google.mlkit.vision.face;

public class FaceDetection {

    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
