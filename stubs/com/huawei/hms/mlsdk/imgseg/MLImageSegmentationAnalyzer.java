// Stands in for Huawei's MLImageSegmentationAnalyzer (com.huawei.hms:ml-computer-vision-segmentation):
// cuts the foreground that ondeviceml.ForegroundSegmenter finds out of the frame. The work is done
// at once; the task hands the answer to listeners on the main thread.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;

import ondeviceml.ForegroundSegmenter;

public class MLImageSegmentationAnalyzer {

    private final MLImageSegmentationSetting setting;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        this.setting = setting;
    }

    /**
     * The result's foreground has the frame's size and pixels, with alpha from the foreground
     * confidence: transparent all over when nothing stands out.
     */
    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        return Task.of(() -> {
            Bitmap bitmap = frame.getBitmap();
            ForegroundSegmenter segmenter = ForegroundSegmenter.segment(bitmap, setting.portrait);
            int width = segmenter.width;
            int height = segmenter.height;
            float[] confidence = segmenter.confidence(0, new int[]{0, 0, width, height});
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                int alpha = Math.round((pixels[i] >>> 24) * confidence[i]);
                pixels[i] = alpha << 24 | (pixels[i] & 0xffffff);
            }
            return new MLImageSegmentation(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        });
    }

    /** Nothing runs in the background, so there is nothing to stop. */
    public void stop() throws IOException {
    }
}
