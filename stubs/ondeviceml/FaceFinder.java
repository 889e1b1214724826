// Stands in for the on-device face model behind ML Kit face detection (com.google.mlkit.vision.face):
// the face detector stand-in calls it. A face here is a skin-coloured region of face size and
// shape with gaps inside it at eye height on both sides; how large the gaps at eye and mouth
// height are gives the eye-open and smiling probabilities.
package ondeviceml;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public final class FaceFinder {

    private static final int WORK_SIZE = 200;

    private FaceFinder() {
    }

    /**
     * One {smiling, left eye open, right eye open} in [0, 1], then the face's box {x, y, width,
     * height} in input pixels, for each face found.
     */
    public static List<float[]> find(Bitmap bitmap) {
        float scale = Math.min(1f, WORK_SIZE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        int[] pixels = ForegroundSegmenter.downscale(bitmap, w, h);

        boolean[] notSkin = new boolean[w * h];
        for (int i = 0; i < pixels.length; i++) notSkin[i] = !isSkin(pixels[i]);
        int[] labels = new int[w * h];
        int count = ForegroundSegmenter.labelRegions(notSkin, w, h, Math.max(16, w * h * 3 / 200), labels);

        List<float[]> faces = new ArrayList<>();
        for (int region = 1; region <= count; region++) {
            float[] face = measure(labels, w, h, region, bitmap.getWidth() / (float) w);
            if (face != null) faces.add(face);
        }
        return faces;
    }

    /** Skin in YCbCr: Cb 77..127, Cr 133..173, not too dark, opaque. */
    private static boolean isSkin(int colour) {
        if (colour >>> 24 < 128) return false;
        int r = (colour >> 16) & 0xff;
        int g = (colour >> 8) & 0xff;
        int b = colour & 0xff;
        double y = 0.299 * r + 0.587 * g + 0.114 * b;
        double cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b;
        double cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
        return y > 40 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    /** The probabilities and box of a region that looks like a face, or null if it does not. */
    private static float[] measure(int[] labels, int w, int h, int region, float scale) {
        int minX = w, minY = h, maxX = -1, maxY = -1, area = 0;
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != region) continue;
            area++;
            minX = Math.min(minX, i % w);
            maxX = Math.max(maxX, i % w);
            minY = Math.min(minY, i / w);
            maxY = Math.max(maxY, i / w);
        }
        int boxW = maxX - minX + 1;
        int boxH = maxY - minY + 1;
        float aspect = boxW / (float) boxH;
        if (aspect < 0.45f || aspect > 1.5f || area < 0.45f * boxW * boxH) return null;

        // Gaps: pixels of other colour between the region's leftmost and rightmost pixel of a row.
        int centre = (minX + maxX) / 2;
        float[] imageLeftEye = gaps(labels, w, region, minY + boxH / 5, minY + boxH * 11 / 20, centre, true);
        float[] imageRightEye = gaps(labels, w, region, minY + boxH / 5, minY + boxH * 11 / 20, centre, false);
        float[] mouth = gaps(labels, w, region, minY + boxH * 3 / 5, minY + boxH * 9 / 10, -1, false);
        float leftShare = share(imageLeftEye);
        float rightShare = share(imageRightEye);
        if (leftShare < 0.02f || rightShare < 0.02f) return null;

        // The person's left eye is on the right of the picture.
        return new float[]{
                Math.min(1f, share(mouth) / 0.15f),
                Math.min(1f, rightShare / 0.12f),
                Math.min(1f, leftShare / 0.12f),
                minX * scale, minY * scale, boxW * scale, boxH * scale};
    }

    /**
     * Counts {gap pixels, all pixels} within the region's span in rows from..to-1, left or right
     * of split (split < 0: the whole span).
     */
    private static float[] gaps(int[] labels, int w, int region, int from, int to, int split, boolean left) {
        float[] counts = new float[2];
        for (int y = from; y < to; y++) {
            int first = -1, last = -1;
            for (int x = 0; x < w; x++) {
                if (labels[y * w + x] == region) {
                    if (first < 0) first = x;
                    last = x;
                }
            }
            if (first < 0) continue;
            int start = split < 0 || left ? first : Math.max(first, split);
            int end = split < 0 || !left ? last : Math.min(last, split);
            for (int x = start; x <= end; x++) {
                counts[1]++;
                if (labels[y * w + x] != region) counts[0]++;
            }
        }
        return counts;
    }

    private static float share(float[] counts) {
        return counts[1] == 0 ? 0 : counts[0] / counts[1];
    }
}
