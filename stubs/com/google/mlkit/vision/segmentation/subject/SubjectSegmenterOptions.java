// Stands in for ML Kit's SubjectSegmenterOptions (play-services-mlkit-subject-segmentation):
// per-subject results are given only when enableMultipleSubjects was called, confidence masks
// only when its options enable them.
package com.google.mlkit.vision.segmentation.subject;

public class SubjectSegmenterOptions {

    final SubjectResultOptions subjectResultOptions;

    private SubjectSegmenterOptions(SubjectResultOptions subjectResultOptions) {
        this.subjectResultOptions = subjectResultOptions;
    }

    public static class Builder {

        private SubjectResultOptions subjectResultOptions;

        public Builder enableMultipleSubjects(SubjectResultOptions subjectResultOptions) {
            this.subjectResultOptions = subjectResultOptions;
            return this;
        }

        public SubjectSegmenterOptions build() {
            return new SubjectSegmenterOptions(subjectResultOptions);
        }
    }

    public static class SubjectResultOptions {

        final boolean confidenceMask;

        private SubjectResultOptions(boolean confidenceMask) {
            this.confidenceMask = confidenceMask;
        }

        public static class Builder {

            private boolean confidenceMask;

            public Builder enableConfidenceMask() {
                confidenceMask = true;
                return this;
            }

            /** Nothing reads a subject's bitmap, so the stand-in makes none. */
            public Builder enableSubjectBitmap() {
                return this;
            }

            public SubjectResultOptions build() {
                return new SubjectResultOptions(confidenceMask);
            }
        }
    }
}
