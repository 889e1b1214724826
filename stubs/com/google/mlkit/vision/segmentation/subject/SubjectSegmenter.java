// Stands in for ML Kit's SubjectSegmenter (play-services-mlkit-subject-segmentation): one subject
// for each connected foreground region that ondeviceml.ForegroundSegmenter finds. The work is
// done at once; the task hands the answer to listeners on the main thread.
package com.google.mlkit.vision.segmentation.subject;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import ondeviceml.ForegroundSegmenter;

public class SubjectSegmenter {

    private final SubjectSegmenterOptions options;

    SubjectSegmenter(SubjectSegmenterOptions options) {
        this.options = options;
    }

    public Task<SubjectSegmentationResult> process(InputImage image) {
        try {
            ForegroundSegmenter segmenter = ForegroundSegmenter.segment(image.getBitmap(), false);
            List<Subject> subjects = new ArrayList<>();
            SubjectSegmenterOptions.SubjectResultOptions resultOptions = options.subjectResultOptions;
            for (int region = 1; resultOptions != null && region <= segmenter.count; region++) {
                int[] box = segmenter.box(region);
                FloatBuffer mask = resultOptions.confidenceMask ? FloatBuffer.wrap(segmenter.confidence(region, box)) : null;
                subjects.add(new Subject(box[0], box[1], box[2], box[3], mask));
            }
            return Tasks.forResult(new SubjectSegmentationResult(subjects));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
