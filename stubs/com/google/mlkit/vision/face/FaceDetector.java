// Stands in for ML Kit's FaceDetector (com.google.mlkit:face-detection): looks for face-like
// skin-coloured regions (ondeviceml.FaceFinder). The work is done at once; the task hands the
// answer to listeners on the main thread.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

import ondeviceml.FaceFinder;

public class FaceDetector {

    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        try {
            List<Face> faces = new ArrayList<>();
            for (float[] p : FaceFinder.find(image.getBitmap())) {
                faces.add(options.classify ? new Face(p[0], p[1], p[2]) : new Face(null, null, null));
            }
            return Tasks.forResult(faces);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
