// Stands in for the on-device segmentation models behind Huawei's image segmentation
// (com.huawei.hms.mlsdk.imgseg) and ML Kit subject segmentation; both stand-ins call it.
// It finds the foreground from the picture itself: a colour model of the background sampled from
// the border, each pixel's colour distance to it, and a flood fill from the border through the
// pixels near that model, as near as the border itself varies. What the fill does not reach is
// foreground; each connected part of it is one region. Masks come back with softened edges, at the
// input's size.
package ondeviceml;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ForegroundSegmenter {

    /** Long side of the picture the work is done on. */
    private static final int WORK_SIZE = 320;
    private static final int CLUSTERS = 3;
    private static final int MIN_THRESHOLD = 30;
    private static final int MAX_THRESHOLD = 150;

    /** Size of the input. */
    public final int width;
    public final int height;
    /** Number of foreground regions. */
    public final int count;

    private final int w;
    private final int h;
    /** Per working pixel: 0 background, 1..count the foreground region it belongs to. */
    private final int[] labels;

    private ForegroundSegmenter(int width, int height, int w, int h, int[] labels, int count) {
        this.width = width;
        this.height = height;
        this.w = w;
        this.h = h;
        this.labels = labels;
        this.count = count;
    }

    /**
     * For a portrait (people), the colours just below each face (FaceFinder), neck and shirt, are
     * the person's even where the shoulders fill the border.
     */
    public static ForegroundSegmenter segment(Bitmap bitmap, boolean portrait) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, WORK_SIZE / (float) Math.max(width, height));
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        int[] pixels = downscale(bitmap, w, h);

        // Boxes {x0, y0, x1, y1} in working pixels just below each face, half a face wide and
        // half a face high.
        List<int[]> bodies = new ArrayList<>();
        for (float[] face : portrait ? FaceFinder.find(bitmap) : new ArrayList<float[]>()) {
            int y = Math.min(h, Math.round((face[4] + face[6]) * scale));
            bodies.add(new int[]{Math.round((face[3] + face[5] / 4) * scale), y,
                    Math.round((face[3] + face[5] * 3 / 4) * scale), Math.min(h, Math.round(y + face[6] / 2 * scale))});
        }
        float[] distance = distanceToBackground(pixels, w, h, bodies);
        boolean[] background = floodFromBorder(distance, w, h, threshold(distance, w, h));

        int[] labels = new int[w * h];
        int count = labelRegions(background, w, h, Math.max(4, w * h / 100), labels);
        return new ForegroundSegmenter(width, height, w, h, labels, count);
    }

    /** Box-averages the bitmap down to w x h, reading it one row at a time. */
    public static int[] downscale(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        long[] sums = new long[w * h * 4];
        int[] counts = new int[w * h];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            int base = (int) ((long) y * h / height) * w;
            for (int x = 0; x < width; x++) {
                int i = base + (int) ((long) x * w / width);
                int c = row[x];
                sums[i * 4] += c >>> 24;
                sums[i * 4 + 1] += (c >> 16) & 0xff;
                sums[i * 4 + 2] += (c >> 8) & 0xff;
                sums[i * 4 + 3] += c & 0xff;
                counts[i]++;
            }
        }
        int[] out = new int[w * h];
        for (int i = 0; i < out.length; i++) {
            int n = Math.max(1, counts[i]);
            out[i] = (int) (sums[i * 4] / n) << 24 | (int) (sums[i * 4 + 1] / n) << 16
                    | (int) (sums[i * 4 + 2] / n) << 8 | (int) (sums[i * 4 + 3] / n);
        }
        return out;
    }

    /**
     * Clusters the colours of the border ring (k-means), keeps the clusters that cover at least a
     * sixth of it (a subject touching the border adds a small one) and are not the colour of most
     * of a body box, and gives each pixel its RGB distance to the nearest kept cluster.
     * Transparent pixels count as background.
     */
    private static float[] distanceToBackground(int[] pixels, int w, int h, List<int[]> bodies) {
        int[] border = new int[w * h];
        int n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (onRing(x, y, w, h) && pixels[y * w + x] >>> 24 >= 128) {
                    border[n++] = pixels[y * w + x];
                }
            }
        }
        float[][] centres = new float[CLUSTERS][3];
        int[] sizes = new int[CLUSTERS];
        if (n > 0) {
            // Each starting centre is the colour farthest from those before it.
            float[] rgb = new float[3];
            for (int k = 0, far = 0; k < CLUSTERS; k++) {
                setRgb(centres[k], border[far]);
                for (int i = 0, best = -1; i < n; i++) {
                    setRgb(rgb, border[i]);
                    int d = Math.round(distanceSquared(centres[nearest(centres, rgb, k + 1)], rgb));
                    if (d > best) {
                        best = d;
                        far = i;
                    }
                }
            }
            for (int iteration = 0; iteration < 8; iteration++) {
                float[][] sums = new float[CLUSTERS][3];
                Arrays.fill(sizes, 0);
                for (int i = 0; i < n; i++) {
                    setRgb(rgb, border[i]);
                    int k = nearest(centres, rgb, CLUSTERS);
                    sizes[k]++;
                    for (int c = 0; c < 3; c++) sums[k][c] += rgb[c];
                }
                for (int k = 0; k < CLUSTERS; k++) {
                    if (sizes[k] > 0) {
                        for (int c = 0; c < 3; c++) centres[k][c] = sums[k][c] / sizes[k];
                    }
                }
            }
        }
        boolean[] body = new boolean[CLUSTERS];
        float[] rgb = new float[3];
        for (int[] box : bodies) {
            int[] votes = new int[CLUSTERS];
            for (int y = box[1]; y < box[3]; y++) {
                for (int x = box[0]; x < box[2]; x++) {
                    setRgb(rgb, pixels[y * w + x]);
                    votes[nearest(centres, rgb, CLUSTERS)]++;
                }
            }
            for (int k = 0; k < CLUSTERS; k++) {
                body[k] |= votes[k] * 2 > (box[2] - box[0]) * (box[3] - box[1]);
            }
        }
        // Move the clusters worth keeping to the front; the largest always stays.
        int kept = 0;
        int largest = 0;
        for (int k = 1; k < CLUSTERS; k++) if (sizes[k] > sizes[largest]) largest = k;
        float[][] model = new float[CLUSTERS][];
        model[kept++] = centres[largest];
        for (int k = 0; k < CLUSTERS; k++) {
            if (k != largest && sizes[k] * 6 >= n && n > 0 && !body[k]) model[kept++] = centres[k];
        }

        float[] distance = new float[w * h];
        for (int i = 0; i < distance.length; i++) {
            if (n == 0 || pixels[i] >>> 24 < 128) continue;
            setRgb(rgb, pixels[i]);
            float[] c = model[nearest(model, rgb, kept)];
            distance[i] = (float) Math.sqrt(distanceSquared(c, rgb));
        }
        return distance;
    }

    /**
     * Four times the median distance on the border ring (how much the background itself varies),
     * kept within MIN_THRESHOLD..MAX_THRESHOLD.
     */
    private static float threshold(float[] distance, int w, int h) {
        float[] border = new float[w * h];
        int n = 0;
        for (int i = 0; i < distance.length; i++) {
            if (onRing(i % w, i / w, w, h)) border[n++] = distance[i];
        }
        Arrays.sort(border, 0, n);
        return Math.max(MIN_THRESHOLD, Math.min(MAX_THRESHOLD, 4 * border[n / 2]));
    }

    private static boolean onRing(int x, int y, int w, int h) {
        int ring = Math.max(1, Math.min(w, h) / 32);
        return x < ring || y < ring || x >= w - ring || y >= h - ring;
    }

    /** Marks as background every pixel reached from the border through distances below t. */
    private static boolean[] floodFromBorder(float[] distance, int w, int h, float t) {
        boolean[] background = new boolean[w * h];
        int[] queue = new int[w * h];
        int head = 0;
        int tail = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                if ((x == 0 || y == 0 || x == w - 1 || y == h - 1) && distance[i] < t && !background[i]) {
                    background[i] = true;
                    queue[tail++] = i;
                }
            }
        }
        while (head < tail) {
            int i = queue[head++];
            int x = i % w;
            int y = i / w;
            if (x > 0) tail = visit(i - 1, distance, t, background, queue, tail);
            if (x < w - 1) tail = visit(i + 1, distance, t, background, queue, tail);
            if (y > 0) tail = visit(i - w, distance, t, background, queue, tail);
            if (y < h - 1) tail = visit(i + w, distance, t, background, queue, tail);
        }
        return background;
    }

    private static int visit(int i, float[] distance, float t, boolean[] background, int[] queue, int tail) {
        if (!background[i] && distance[i] < t) {
            background[i] = true;
            queue[tail++] = i;
        }
        return tail;
    }

    /**
     * Labels the 8-connected parts of the foreground 1, 2, ... and returns their number. Parts
     * smaller than minArea are put back to background.
     */
    public static int labelRegions(boolean[] background, int w, int h, int minArea, int[] labels) {
        int[] queue = new int[w * h];
        int count = 0;
        for (int start = 0; start < labels.length; start++) {
            if (background[start] || labels[start] != 0) continue;
            int label = count + 1;
            int head = 0;
            int tail = 0;
            labels[start] = label;
            queue[tail++] = start;
            while (head < tail) {
                int i = queue[head++];
                int x = i % w;
                int y = i / w;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = x + dx;
                        int ny = y + dy;
                        if (nx < 0 || ny < 0 || nx >= w || ny >= h) continue;
                        int j = ny * w + nx;
                        if (!background[j] && labels[j] == 0) {
                            labels[j] = label;
                            queue[tail++] = j;
                        }
                    }
                }
            }
            if (tail < minArea) {
                // -1 marks it as seen; it ends up background below.
                for (int q = 0; q < tail; q++) labels[queue[q]] = -1;
            } else {
                count++;
            }
        }
        for (int i = 0; i < labels.length; i++) if (labels[i] < 0) labels[i] = 0;
        return count;
    }

    /**
     * The box of a region (1..count) in input pixels, {x, y, width, height}, grown by the soft edge
     * and always inside the input.
     */
    public int[] box(int region) {
        int minX = w, minY = h, maxX = -1, maxY = -1;
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != region) continue;
            int x = i % w;
            int y = i / w;
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        minX = Math.max(0, minX - 1);
        minY = Math.max(0, minY - 1);
        maxX = Math.min(w - 1, maxX + 1);
        maxY = Math.min(h - 1, maxY + 1);
        int x0 = (int) ((long) minX * width / w);
        int y0 = (int) ((long) minY * height / h);
        int x1 = (int) Math.min(width, ((long) (maxX + 1) * width + w - 1) / w);
        int y1 = (int) Math.min(height, ((long) (maxY + 1) * height + h - 1) / h);
        return new int[]{x0, y0, x1 - x0, y1 - y0};
    }

    /**
     * Confidences in [0, 1] that the pixels of the box {x, y, width, height} belong to the region
     * (0: to any region), row by row: the region's mask softened by a 3x3 blur and scaled up
     * bilinearly to the input's size.
     */
    public float[] confidence(int region, int[] box) {
        float[] mask = new float[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float sum = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = Math.max(0, Math.min(w - 1, x + dx));
                        int ny = Math.max(0, Math.min(h - 1, y + dy));
                        int label = labels[ny * w + nx];
                        if (region == 0 ? label > 0 : label == region) sum++;
                    }
                }
                mask[y * w + x] = sum / 9f;
            }
        }
        float[] out = new float[box[2] * box[3]];
        for (int by = 0; by < box[3]; by++) {
            float v = Math.max(0, Math.min(h - 1, (box[1] + by + 0.5f) * h / height - 0.5f));
            int y0 = (int) v;
            int y1 = Math.min(h - 1, y0 + 1);
            float fy = v - y0;
            for (int bx = 0; bx < box[2]; bx++) {
                float u = Math.max(0, Math.min(w - 1, (box[0] + bx + 0.5f) * w / width - 0.5f));
                int x0 = (int) u;
                int x1 = Math.min(w - 1, x0 + 1);
                float fx = u - x0;
                float top = mask[y0 * w + x0] * (1 - fx) + mask[y0 * w + x1] * fx;
                float bottom = mask[y1 * w + x0] * (1 - fx) + mask[y1 * w + x1] * fx;
                out[by * box[2] + bx] = top * (1 - fy) + bottom * fy;
            }
        }
        return out;
    }

    private static void setRgb(float[] rgb, int colour) {
        rgb[0] = (colour >> 16) & 0xff;
        rgb[1] = (colour >> 8) & 0xff;
        rgb[2] = colour & 0xff;
    }

    private static int nearest(float[][] centres, float[] rgb, int count) {
        int best = 0;
        float bestDistance = Float.MAX_VALUE;
        for (int k = 0; k < count; k++) {
            float d = distanceSquared(centres[k], rgb);
            if (d < bestDistance) {
                bestDistance = d;
                best = k;
            }
        }
        return best;
    }

    private static float distanceSquared(float[] a, float[] b) {
        return square(a[0] - b[0]) + square(a[1] - b[1]) + square(a[2] - b[2]);
    }

    private static float square(float v) {
        return v * v;
    }
}
