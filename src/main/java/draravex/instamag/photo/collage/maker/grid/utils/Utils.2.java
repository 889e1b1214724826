package draravex.instamag.photo.collage.maker.grid.utils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import draravex.instamag.photo.collage.maker.grid.aicut.BitmapOutlineUtil;
import draravex.instamag.photo.collage.maker.grid.collage.fancylayoutview.TouchImageviewCollage;
import draravex.instamag.photo.collage.maker.grid.collage.models.CollageOperationalModel;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollagePiece;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageBlockShiftGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageBlockSplitGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageCRTTearGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageCombinedGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageDataStreamGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageEnhancedBlockGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageHyperGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageLumaShiftGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageRGBBlockGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageRGBComplexGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageRGBHybridGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageRGBWaveGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageUltimateGlitchFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GPUImageVerticalJitterFilter;
import draravex.instamag.photo.collage.maker.grid.filters.glitch.GlitchEffectFilter;
import draravex.instamag.photo.collage.maker.grid.freestyle.views.FreeItem;
import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.FilterItemModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.picsew.views.StitchView;
import draravex.instamag.photo.collage.maker.grid.template.view.TouchImageviewTemplate;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

public class Utils {

    /**
     * Returns a new ARGB_8888 bitmap the size of the input. The shadow, if any, is painted first
     * and the picture or its outlined copy over it. Anything drawn past the input's bounds is
     * clipped.
     */
    public Bitmap addOutLineAndShadow(Integer outlineType, Bitmap bitmap,
                                      int strokeSize, int strokeColor, int shadowColor, int progress, float radius, int dx, int dy) {

        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint(1);

        // The shadow needs all five values nonzero. A dx or dy of 0 skips the shadow rather than
        // shifting it by -200.
        if (!(shadowColor == 0 || progress == 0 || radius == 0.0f || dx == 0 || dy == 0)) {
            // 8-bit alpha mask of the picture, used as the shadow shape
            Bitmap createBitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ALPHA_8);
            Canvas canvas2 = new Canvas(createBitmap2);
            Paint paint2 = new Paint(1);
            // The mask canvas starts fully transparent, so SRC_OUT keeps the source alpha wherever
            // it is drawn.
            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            Matrix matrix = new Matrix();

            // maps dx/dy from 0..255 to an offset of -200..200
            float f4 = 200.0f;
            // For example, dx 64 gives 64 / 255 * 400 - 200, about -99.6 px, and dx 255 gives
            // +200.
            float f5 = dx / 255.0F * f4 * 2.0F - f4;
            float f6 = dy / 255.0F * f4 * 2.0F - f4;

            matrix.postTranslate(f5, f6);

            canvas2.drawBitmap(bitmap, matrix, paint2);

            Bitmap shadowBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas shadowCanvas = new Canvas(shadowBitmap);
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
            // reset drops the SRC_OUT mode so the shadow blends over normally.
            paint2.reset();
            paint2.setAntiAlias(true);
            paint2.setColor(shadowColor);
            paint2.setMaskFilter(blurMaskFilter);
            // This must follow setColor, which replaces the alpha. progress (0..255) thus
            // overrides the shadow color's own alpha.
            paint2.setAlpha(progress);
            paint2.setFilterBitmap(true);
            // An ALPHA_8 bitmap drawn with a paint takes the paint's color, so the mask comes out
            // in shadowColor, blurred.
            shadowCanvas.drawBitmap(createBitmap2, 0.0f, 0.0f, paint2);
            // The shadow is also moved up and left by strokeSize, even when no outline is drawn.
            canvas.drawBitmap(shadowBitmap, (float) (-strokeSize), (float) (-strokeSize), null);

            // The temporaries are already composited into the result and are not returned, so they
            // are freed here.
            createBitmap2.recycle();
            shadowBitmap.recycle();
        }
        // outlineType is unboxed, so it must not be null. A zero strokeColor or a type of 0 or
        // below draws the plain picture.
        if (strokeColor == 0 || outlineType.intValue() <= 0) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);

        } else {
            // Type 1 is a normal stroke, 2 dashed and 3 blurred. Any other type, or a zero
            // strokeSize, falls through to a plain anti-aliased copy.
            if (outlineType.intValue() == 1 && strokeSize != 0) {
                canvas.drawBitmap(BitmapOutlineUtil.addStroke(bitmap, strokeColor, strokeSize, BitmapOutlineUtil.StrokeType.NORMAL),
                        0.0f, 0.0f, paint);
            } else if (outlineType.intValue() == 2 && strokeSize != 0) {
                canvas.drawBitmap(BitmapOutlineUtil.addStroke(bitmap, strokeColor, strokeSize, BitmapOutlineUtil.StrokeType.DASHED),
                        0.0f, 0.0f, paint);
            } else if (outlineType.intValue() != 3 || strokeSize == 0) {
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            } else {
                canvas.drawBitmap(BitmapOutlineUtil.addStroke(bitmap, strokeColor, strokeSize, BitmapOutlineUtil.StrokeType.BLUR), 0.0f,
                        0.0f, paint);
            }
        }
        return createBitmap;
    }
    /**
     * Runs the editing pipeline in a fixed order: preset filter, the adjust group,
     * grain/separation/glow, then an optional glitch. Returns null for an unrecognised obj type, a
     * collage item without a model, or a missing original bitmap. gpuImage is shared state: on
     * return it still holds the last image and filter set here.
     */
    public <T> Bitmap apply_Filter_Adjust_Glitch(Context con, T obj, GPUImage gpuImage,
                                                 List<FilterItemModel> list, CollageOperationalModel collageOperationalModel) {
        Bitmap bitmap = null;
        Bitmap originalBitmap = null;
        int filterPosition =0;
        int filterProgress=0;
        GlitchModel glitchModel = null;
        AdjustModel adjustModel =null;

        if (obj instanceof FreeItem) {
            filterPosition = ((FreeItem) obj).freeStyleOperationalModel.getFilterPosition();
            filterProgress = ((FreeItem) obj).freeStyleOperationalModel.getFilterProgress();
            originalBitmap = ((FreeItem) obj).freeStyleOperationalModel.getOriginalBitmap();
            adjustModel = ((FreeItem) obj).freeStyleOperationalModel.getAdjustModel();
            glitchModel = ((FreeItem) obj).freeStyleOperationalModel.getGlitchModel();
        } else if (obj instanceof StitchView) {
            filterPosition = ((StitchView) obj).picSewOperationalModel.getFilterPosition();
            filterProgress = ((StitchView) obj).picSewOperationalModel.getFilterProgress();
            originalBitmap = ((StitchView) obj).originlaBitmap;
            adjustModel = ((StitchView) obj).picSewOperationalModel.getAdjustModel();
            glitchModel = ((StitchView) obj).picSewOperationalModel.getGlitchModel();
        } else if (obj instanceof TouchImageviewTemplate) {
            filterPosition = ((TouchImageviewTemplate) obj).templateOperationalModel.getFilterPosition();
            filterProgress = ((TouchImageviewTemplate) obj).templateOperationalModel.getFilterProgress();
            originalBitmap = ((TouchImageviewTemplate) obj).originlaBitmap;
            adjustModel = ((TouchImageviewTemplate) obj).templateOperationalModel.getAdjustModel();
            glitchModel = ((TouchImageviewTemplate) obj).templateOperationalModel.getGlitchModel();
        } else if (((obj instanceof PhotoCollagePiece) || (obj instanceof TouchImageviewCollage)) && collageOperationalModel != null) {
            filterPosition = collageOperationalModel.getFilterPosition();
            filterProgress = collageOperationalModel.getFilterProgress();
            originalBitmap = collageOperationalModel.getOriginalBitmap();
            adjustModel = collageOperationalModel.getAdjustModel();
            glitchModel = collageOperationalModel.getGlitchModel();
        }

        // From here on, adjustModel and glitchModel are dereferenced without checks, so they must
        // be non-null whenever an original bitmap exists.
        if (originalBitmap == null) {
            return null;
        }

        // Apply Filters
        if (filterPosition != 0) {
            // Position 0 means no preset filter. Any other position must be a valid index into
            // list.
            gpuImage.setImage(applyFilterToBitmap(con, originalBitmap, gpuImage, list.get(filterPosition), filterProgress));
        } else {
            gpuImage.setImage(originalBitmap);
        }

        // The group applies its filters in the order added, so reordering the additions below
        // changes the result.
        GPUImageFilterGroup gPUImageFilterGroup = new GPUImageFilterGroup();
        //setBrightness
        float rangeBrightness = this.rangeBrightness(adjustModel.getBrightNessValue(), 50.0f);
        GPUImageBrightnessFilter gPUImageBrightnessFilter = new GPUImageBrightnessFilter();
        gPUImageBrightnessFilter.setBrightness(rangeBrightness);
        gPUImageFilterGroup.addFilter(gPUImageBrightnessFilter);
        //setContrast
        float rangeContrast = this.rangeContrast(adjustModel.getContrastValue(), 50.0f);
        GPUImageContrastFilter gPUImageContrastFilter = new GPUImageContrastFilter();
        gPUImageContrastFilter.setContrast(rangeContrast);
        gPUImageFilterGroup.addFilter(gPUImageContrastFilter);
        //setHue
        GPUImageHueFilter gPUImageHueFilter = new GPUImageHueFilter();
        gPUImageHueFilter.setHue(adjustModel.getHueValue());
        gPUImageFilterGroup.addFilter(gPUImageHueFilter);
        //setSaturation
        float rangeSaturation = this.rangeSaturation(adjustModel.getSaturationValue(), 50.0f);
        GPUImageSaturationFilter gPUImageSaturationFilter = new GPUImageSaturationFilter();
        gPUImageSaturationFilter.setSaturation(rangeSaturation);
        gPUImageFilterGroup.addFilter(gPUImageSaturationFilter);
        //setExposure
        float rangeExposure = this.rangeExposure(adjustModel.getExposureValue(), 50.0f);
        GPUImageExposureFilter gPUImageExposureFilter = new GPUImageExposureFilter();
        gPUImageExposureFilter.setExposure(rangeExposure);
        gPUImageFilterGroup.addFilter(gPUImageExposureFilter);
        //setShadow
        GPUImageHighlightShadowFilter gPUImageHighlightShadowFilter = new GPUImageHighlightShadowFilter();
        gPUImageHighlightShadowFilter.setShadows(adjustModel.getShadowValue() / 100);
        gPUImageFilterGroup.addFilter(gPUImageHighlightShadowFilter);
        //setTemperature
        float rangeTemperature = this.rangeTemperature(adjustModel.getTemperatureValue(), 50.0f);
        GPUImageWhiteBalanceFilter gPUImageWhiteBalanceFilter = new GPUImageWhiteBalanceFilter();
        gPUImageWhiteBalanceFilter.setTemperature(rangeTemperature);
        gPUImageFilterGroup.addFilter(gPUImageWhiteBalanceFilter);
        //setVignette
        PointF pointF = new PointF(0.5f, 0.5f);
        // Vignette example: a value of 100 gives vignetteValue -0.5, color -0.3, start (-0.225 +
        // 0.3) / 0.9 ≈ 0.083 and end (-0.125 + 0.75) / 0.7 ≈ 0.893.
        float progress = 0.8f;
        float[] fArr = new float[]{0.0f, 0.0f, 0.0f};
        GPUImageVignetteFilter gPUImageVignetteFilter = new GPUImageVignetteFilter(pointF, fArr, 0.0f, 0.0f);
        if (adjustModel.getVignetteValue() != 0) {
            float vignetteValue = -adjustModel.getVignetteValue() / 200.0f;
            progress = -progress - vignetteValue;
            gPUImageVignetteFilter.setVignetteColor(new float[]{progress, progress, progress});
            gPUImageVignetteFilter.setVignetteStart(((vignetteValue * 0.45f) + 0.3f) / 0.90f);
            gPUImageVignetteFilter.setVignetteEnd(((vignetteValue * 0.25f) + 0.75f) / 0.70f);
            gPUImageFilterGroup.addFilter(gPUImageVignetteFilter);
        } else {
            gPUImageFilterGroup.addFilter(null);
        }
        //setSharpen
        float rangeSharpen = this.rangeSharpen(adjustModel.getSharpeningValue(), 100.0f);
        GPUImageSharpenFilter gPUImageSharpenFilter = new GPUImageSharpenFilter();
        gPUImageSharpenFilter.setSharpness(rangeSharpen);
        gPUImageFilterGroup.addFilter(gPUImageSharpenFilter);
        //FishEye
        GPUImageBulgeDistortionFilter gPUImageBulgeDistortionFilter = new GPUImageBulgeDistortionFilter();
        // One fish-eye value drives both the radius and the scale, mapped into bounds 0..1 and
        // -1..1 respectively.
        gPUImageBulgeDistortionFilter.setRadius(this.rangeFishEye(adjustModel.getFishEyeValue(), 0.0f, 1.0f));
        gPUImageBulgeDistortionFilter.setScale(this.rangeFishEye(adjustModel.getFishEyeValue(), -1.0f, 1.0f));
        gPUImageFilterGroup.addFilter(gPUImageBulgeDistortionFilter);

        //apply filters
        gpuImage.setFilter(gPUImageFilterGroup);

        //Apply Grain
        Bitmap grain_Apply = Apply_Grain_Separation_Glow(con, adjustModel, gpuImage.getBitmapWithFilterApplied());

        //Apply Glitch
        if (glitchModel.getGlitchPosition() != 0 && glitchModel.getGlitchProgress() != 0) {
            // The grained bitmap becomes the new source, so the glitch is applied on top of every
            // earlier step.
            gpuImage.setImage(grain_Apply);
            GPUImageFilter glitch = null ;
            // Positions 1-5 pass the raw progress. Positions 6-20 pass a scaled intensity:
            // progress / 10 for most, / 5 for 9, 10 and 12, and / 40 for 19. With progress 50
            // these give 5.0, 10.0 and 1.25. Only positions 1 to 20 select a filter.
            if (glitchModel.getGlitchPosition() == 1) {
                glitch = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.RED);
            } else if (glitchModel.getGlitchPosition() == 2) {
                glitch = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.GREEN);
            } else if (glitchModel.getGlitchPosition() == 3) {
                glitch = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.BLUE);
            } else if (glitchModel.getGlitchPosition() == 4) {
                glitch = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.SOUL);
            } else if (glitchModel.getGlitchPosition() == 5) {
                glitch = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.SHAKE);
            } else if (glitchModel.getGlitchPosition() == 6) {
                glitch = new GPUImageGlitchFilter();
                ((GPUImageGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);

            } else if (glitchModel.getGlitchPosition() == 7) {
                glitch = new GPUImageVerticalJitterFilter();
                ((GPUImageVerticalJitterFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);

            } else if (glitchModel.getGlitchPosition() == 8) {
                glitch = new GPUImageBlockShiftGlitchFilter();
                ((GPUImageBlockShiftGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 9) {
                glitch = new GPUImageRGBWaveGlitchFilter();
                ((GPUImageRGBWaveGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 5.0f);
            } else if (glitchModel.getGlitchPosition() == 10) {
                glitch = new GPUImageRGBBlockGlitchFilter();
                ((GPUImageRGBBlockGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 5.0f);
            } else if (glitchModel.getGlitchPosition() == 11) {
                glitch = new GPUImageEnhancedBlockGlitchFilter();
                ((GPUImageEnhancedBlockGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 12) {
                glitch = new GPUImageBlockSplitGlitchFilter();
                ((GPUImageBlockSplitGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 5.0f);
            } else if (glitchModel.getGlitchPosition() == 13) {
                glitch = new GPUImageRGBComplexGlitchFilter();
                ((GPUImageRGBComplexGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 14) {
                glitch = new GPUImageUltimateGlitchFilter();
                ((GPUImageUltimateGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 15) {
                glitch = new GPUImageCombinedGlitchFilter();
                ((GPUImageCombinedGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 16) {
                glitch = new GPUImageHyperGlitchFilter();
                ((GPUImageHyperGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 17) {
                glitch = new GPUImageCRTTearGlitchFilter();
                ((GPUImageCRTTearGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 18) {
                glitch = new GPUImageDataStreamGlitchFilter();
                ((GPUImageDataStreamGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 19) {
                glitch = new GPUImageLumaShiftGlitchFilter();
                ((GPUImageLumaShiftGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 40.0f);
            } else if (glitchModel.getGlitchPosition() == 20) {
                glitch = new GPUImageRGBHybridGlitchFilter();
                ((GPUImageRGBHybridGlitchFilter) glitch).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            }
            gpuImage.setFilter(glitch);
            bitmap = gpuImage.getBitmapWithFilterApplied();
            return bitmap;
        } else {
            bitmap = grain_Apply;
            return grain_Apply;
        }
    }
}
