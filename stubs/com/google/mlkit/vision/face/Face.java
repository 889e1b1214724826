// Stands in for ML Kit's Face (com.google.mlkit:face-detection): one face the stand-in detector
// found. The probabilities are null unless the options asked for classification.
// (activity/spiral/StillCutPhotoActivity calls minified names f(), d(), e() for these three.)
package com.google.mlkit.vision.face;

public class Face {

    private final Float smilingProbability;
    private final Float leftEyeOpenProbability;
    private final Float rightEyeOpenProbability;

    Face(Float smilingProbability, Float leftEyeOpenProbability, Float rightEyeOpenProbability) {
        this.smilingProbability = smilingProbability;
        this.leftEyeOpenProbability = leftEyeOpenProbability;
        this.rightEyeOpenProbability = rightEyeOpenProbability;
    }

    public Float getSmilingProbability() {
        return smilingProbability;
    }

    public Float getLeftEyeOpenProbability() {
        return leftEyeOpenProbability;
    }

    public Float getRightEyeOpenProbability() {
        return rightEyeOpenProbability;
    }
}
