/*
 * Runs ML Kit subject segmentation on a bitmap as soon as the helper is constructed, asking for
 * confidence masks and bitmaps for multiple subjects. Results arrive asynchronously through Task
 * listeners. On success, the masks of all subjects are merged into one white mask wherever
 * confidence exceeds 0.5, and that mask keeps only those pixels of the original through DST_IN.
 * The cutout then goes to onResults. An empty subject list reports onError(false), and a
 * processing failure reports onError(true).
 */
package draravex.instamag.photo.collage.maker.grid.aicut;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.subject.Subject;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentationResult;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions;

import java.nio.FloatBuffer;

public class MLKitObjectDetectionHelper {

    SubjectSegmenter segmenter;
    ObjectDetectionListener listener;

    /**
     * Starts segmentation from inside the constructor, so the listener must be ready to receive
     * callbacks before construction.
     */
    public MLKitObjectDetectionHelper(Bitmap image, ObjectDetectionListener listener) {

        this.listener = listener;

        // Only the confidence mask is read later; createSubjectCutout never touches the subject
        // bitmap.
        SubjectSegmenterOptions.SubjectResultOptions subjectResultOptions =
                new SubjectSegmenterOptions.SubjectResultOptions.Builder()
                        .enableConfidenceMask()
                        .enableSubjectBitmap()
                        .build();

        SubjectSegmenterOptions options =
                new SubjectSegmenterOptions.Builder()
                        .enableMultipleSubjects(subjectResultOptions)
                        .build();

        segmenter = SubjectSegmentation.getClient(options);

        segmentObjects(image);
    }

    private Bitmap createSubjectCutout(Bitmap originalBitmap, SubjectSegmentationResult result) {
        Bitmap cutout = Bitmap.createBitmap(
                originalBitmap.getWidth(),
                originalBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(cutout);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Wrap array in a Bitmap Mask to define the shape
        int[] pixels = new int[originalBitmap.getWidth() * originalBitmap.getHeight()];

        // The pixel array starts as all zeros, meaning transparent, so only pixels covered by some
        // subject turn white.
        for (Subject subject : result.getSubjects()) {
            FloatBuffer mask = subject.getConfidenceMask();
            int startX = subject.getStartX();
            int startY = subject.getStartY();
            int width = subject.getWidth();
            int height = subject.getHeight();

            // Resets the buffer position so reading starts at the first confidence value.
            mask.rewind();

            // Masks are row-major within each subject's box. For example, with a width of 4, i = 6
            // maps to (2, 1) plus startX and startY.
            for (int i = 0; i < width * height; i++) {
                if (mask.get() > 0.5f) {
                    int x = (i % width) + startX;
                    int y = (i / width) + startY;

                    // Skips writes whose flat index would fall past the end of the array.
                    if (y * originalBitmap.getWidth() + x < pixels.length) {
                        pixels[y * originalBitmap.getWidth() + x] = Color.WHITE;
                    }
                }
            }
        }

        Bitmap mask = Bitmap.createBitmap(pixels, originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        // DST_IN keeps the already drawn original scaled by the mask's alpha, so white pixels keep
        // the image and zero pixels clear it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Draw the original bitmap and then mask it
        canvas.drawBitmap(originalBitmap, 0f, 0f, null);
        canvas.drawBitmap(mask, 0f, 0f, paint);

        return cutout;
    }

    private void handleSegmentationResult(Bitmap image, SubjectSegmentationResult result) {

        // No subject found is reported as false, which separates it from a processing failure.
        if (result.getSubjects().isEmpty()) {
            listener.onError(false);
        } else {

            Bitmap cutout = createSubjectCutout(image, result);

            listener.onResults(cutout);
        }
    }

    private void handleSegmentationFailure(Exception e) {
        listener.onError(true);
    }

    public void segmentObjects(Bitmap image) {
        // A rotation of 0 means the bitmap is processed as it is, without being rotated.
        InputImage inputImage = InputImage.fromBitmap(image, 0);

        segmenter.process(inputImage)
                .addOnSuccessListener(result -> handleSegmentationResult(image, result))
                .addOnFailureListener(this::handleSegmentationFailure);
    }

    /**
     * The flag passed to onError is true only for a segmentation failure and false when no subject
     * is found.
     */
    public interface ObjectDetectionListener {
        public void onError(boolean error);

        void onResults(Bitmap bitmap);

    }
}
