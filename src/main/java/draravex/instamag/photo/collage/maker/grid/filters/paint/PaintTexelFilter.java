package draravex.instamag.photo.collage.maker.grid.filters.paint;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Base of the paint filters: hands their shaders the size of one pixel, uniform vec2 texel, so
 * that their brushes are measured in pixels.
 */
abstract class PaintTexelFilter extends GPUImageFilter {
    private int texelLocation;

    PaintTexelFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        texelLocation = GLES20.glGetUniformLocation(getProgram(), "texel");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(texelLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
