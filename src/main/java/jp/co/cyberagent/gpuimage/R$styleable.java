/*
 * Declares the GPUImageView styleable attribute array and the index of each of its two entries.
 */
package jp.co.cyberagent.gpuimage;

public abstract class R$styleable {
    public static final int[] GPUImageView = new int[]{2130969287, 2130969288};
    public static final int GPUImageView_gpuimage_show_loading = 0;
    public static final int GPUImageView_gpuimage_surface_type = 1;
}
