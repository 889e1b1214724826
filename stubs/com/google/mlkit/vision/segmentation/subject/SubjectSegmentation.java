// Stands in for ML Kit's SubjectSegmentation (play-services-mlkit-subject-segmentation): hands out
// segmenters.
package com.google.mlkit.vision.segmentation.subject;

public class SubjectSegmentation {

    private SubjectSegmentation() {
    }

    public static SubjectSegmenter getClient(SubjectSegmenterOptions options) {
        return new SubjectSegmenter(options);
    }
}
