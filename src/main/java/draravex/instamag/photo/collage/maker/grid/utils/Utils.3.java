package draravex.instamag.photo.collage.maker.grid.utils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.editor.model.EditorOperationalModel;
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
import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.FilterItemModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;
import draravex.instamag.photo.collage.maker.grid.view.DrawBitmapModel;
import java.util.ArrayList;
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

/**
 * Image-processing helpers for the editor, plus the fixed catalogue of atmosphere drawables.
 */
public class Utils {

    /**
     * Runs the editor pipeline in a fixed order: the optional preset filter, then the adjust
     * chain, then Apply_Grain_Separation_Glow, then an optional glitch, then restoreAlpha. The
     * shared gpuImage has its image and filter replaced along the way, so any state the caller set
     * on it beforehand is lost. operationalModel must supply non-null adjust and glitch models,
     * because both are read without checks.
     */
    public Bitmap apply_Filter_Adjust_Glitch_For_Editor(Context context, Bitmap bitmap, EditorOperationalModel operationalModel, GPUImage gpuImage, List<FilterItemModel> list) {
        int filterPosition = operationalModel.getFilterPosition();
        int filterProgress = operationalModel.getFilterProgress();
        AdjustModel adjustModel = operationalModel.getAdjustModel();
        GlitchModel glitchModel = operationalModel.getGlitchModel();
        GPUImageFilter glitchFilter = null;
        // A null bitmap returns null before gpuImage is touched, so its current image and filter
        // stay as they were.
        if (bitmap == null) {
            return null;
        }
        // Position 0 means no preset filter, and the bitmap passes straight through. Any other
        // position must be a valid index into list, or list.get throws.
        gpuImage.setImage(filterPosition != 0 ? applyFilterToBitmap(context, bitmap, gpuImage, list.get(filterPosition), filterProgress) : bitmap);
        // GPUImageFilterGroup runs its filters in the order they are added. Reordering the
        // addFilter calls below changes the output, because for example contrast then works on
        // already-brightened pixels.
        GPUImageFilterGroup gPUImageFilterGroup = new GPUImageFilterGroup();
        float rangeBrightness = rangeBrightness(adjustModel.getBrightNessValue(), 50.0f);
        GPUImageBrightnessFilter gPUImageBrightnessFilter = new GPUImageBrightnessFilter();
        gPUImageBrightnessFilter.setBrightness(rangeBrightness);
        gPUImageFilterGroup.addFilter(gPUImageBrightnessFilter);
        float rangeContrast = rangeContrast(adjustModel.getContrastValue(), 50.0f);
        GPUImageContrastFilter gPUImageContrastFilter = new GPUImageContrastFilter();
        gPUImageContrastFilter.setContrast(rangeContrast);
        gPUImageFilterGroup.addFilter(gPUImageContrastFilter);
        GPUImageHueFilter gPUImageHueFilter = new GPUImageHueFilter();
        // Hue is passed through as stored, with no range conversion, unlike its neighbours.
        gPUImageHueFilter.setHue(adjustModel.getHueValue());
        gPUImageFilterGroup.addFilter(gPUImageHueFilter);
        float rangeSaturation = rangeSaturation(adjustModel.getSaturationValue(), 50.0f);
        GPUImageSaturationFilter gPUImageSaturationFilter = new GPUImageSaturationFilter();
        gPUImageSaturationFilter.setSaturation(rangeSaturation);
        gPUImageFilterGroup.addFilter(gPUImageSaturationFilter);
        float rangeExposure = rangeExposure(adjustModel.getExposureValue(), 50.0f);
        GPUImageExposureFilter gPUImageExposureFilter = new GPUImageExposureFilter();
        gPUImageExposureFilter.setExposure(rangeExposure);
        gPUImageFilterGroup.addFilter(gPUImageExposureFilter);
        GPUImageHighlightShadowFilter gPUImageHighlightShadowFilter = new GPUImageHighlightShadowFilter();
        gPUImageHighlightShadowFilter.setShadows(adjustModel.getShadowValue() / 100);
        gPUImageFilterGroup.addFilter(gPUImageHighlightShadowFilter);
        float rangeTemperature = rangeTemperature(adjustModel.getTemperatureValue(), 50.0f);
        GPUImageWhiteBalanceFilter gPUImageWhiteBalanceFilter = new GPUImageWhiteBalanceFilter();
        gPUImageWhiteBalanceFilter.setTemperature(rangeTemperature);
        gPUImageFilterGroup.addFilter(gPUImageWhiteBalanceFilter);
        PointF pointF = new PointF(0.5f, 0.5f);
        // The centre (0.5, 0.5) is in normalized texture coordinates, so the vignette is centred
        // on the image. The colour, start and end set here are overwritten before use whenever the
        // vignette is non-zero.
        GPUImageVignetteFilter gPUImageVignetteFilter = new GPUImageVignetteFilter(pointF, new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.0f);
        if (adjustModel.getVignetteValue() != 0) {
            // Worked values: a vignette of 100 gives vignetteValue -0.5, colour -0.3, start
            // (−0.225+0.3)/0.9 ≈ 0.083 and end (−0.125+0.75)/0.7 ≈ 0.893. A vignette of -100 gives
            // vignetteValue 0.5, colour -1.3, start ≈ 0.583 and end 1.25. Dividing by 200.0f keeps
            // the arithmetic in float even if the stored value is an int.
            float vignetteValue = (-adjustModel.getVignetteValue()) / 200.0f;
            float f = (-0.8f) - vignetteValue;
            gPUImageVignetteFilter.setVignetteColor(new float[]{f, f, f});
            gPUImageVignetteFilter.setVignetteStart(((vignetteValue * 0.45f) + 0.3f) / 0.9f);
            gPUImageVignetteFilter.setVignetteEnd(((vignetteValue * 0.25f) + 0.75f) / 0.7f);
            gPUImageFilterGroup.addFilter(gPUImageVignetteFilter);
        } else {
            gPUImageFilterGroup.addFilter(null);
        }
        float rangeSharpen = rangeSharpen(adjustModel.getSharpeningValue(), 100.0f);
        GPUImageSharpenFilter gPUImageSharpenFilter = new GPUImageSharpenFilter();
        gPUImageSharpenFilter.setSharpness(rangeSharpen);
        gPUImageFilterGroup.addFilter(gPUImageSharpenFilter);
        GPUImageBulgeDistortionFilter gPUImageBulgeDistortionFilter = new GPUImageBulgeDistortionFilter();
        // One fish-eye value drives both settings. Radius is mapped with bounds 0..1 and scale
        // with bounds -1..1, so radius and scale always move together.
        gPUImageBulgeDistortionFilter.setRadius(rangeFishEye(adjustModel.getFishEyeValue(), 0.0f, 1.0f));
        gPUImageBulgeDistortionFilter.setScale(rangeFishEye(adjustModel.getFishEyeValue(), -1.0f, 1.0f));
        gPUImageFilterGroup.addFilter(gPUImageBulgeDistortionFilter);
        gpuImage.setFilter(gPUImageFilterGroup);
        // Rendering here bakes the filter and adjust results into a new bitmap. That bitmap is the
        // final result when no glitch is active.
        Bitmap bitmapWithFilterApplied2 = Apply_Grain_Separation_Glow(context, adjustModel, gpuImage.getBitmapWithFilterApplied());
        // The glitch stage runs only when both the glitch position and the glitch progress are
        // non-zero. If either is 0, the adjusted bitmap is returned without a second GPU pass.
        if (!(glitchModel.getGlitchPosition() == 0 || glitchModel.getGlitchProgress() == 0)) {
            // The glitch is rendered on top of the filtered and adjusted bitmap, not the original
            // input. That is why the image is replaced before the filter is set.
            gpuImage.setImage(bitmapWithFilterApplied2);
            // Positions 1–5 pass the raw progress to GlitchEffectFilter, and only the pixelation
            // type differs. Positions 6–20 each pick a dedicated filter and scale progress into an
            // intensity.
            if (glitchModel.getGlitchPosition() == 1) {
                glitchFilter = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.RED);
            } else if (glitchModel.getGlitchPosition() == 2) {
                glitchFilter = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.GREEN);
            } else if (glitchModel.getGlitchPosition() == 3) {
                glitchFilter = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.BLUE);
            } else if (glitchModel.getGlitchPosition() == 4) {
                glitchFilter = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.SOUL);
            } else if (glitchModel.getGlitchPosition() == 5) {
                glitchFilter = new GlitchEffectFilter(glitchModel.getGlitchProgress(), GlitchEffectFilter.PIXELATION_TYPE.SHAKE);
            } else if (glitchModel.getGlitchPosition() == 6) {
                // Most dedicated filters take progress / 10; for example, progress 50 gives
                // intensity 5.0.
                glitchFilter = new GPUImageGlitchFilter();
                ((GPUImageGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 7) {
                glitchFilter = new GPUImageVerticalJitterFilter();
                ((GPUImageVerticalJitterFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 8) {
                glitchFilter = new GPUImageBlockShiftGlitchFilter();
                ((GPUImageBlockShiftGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 9) {
                // Wave, RGB block and block split divide by 5 instead. The same slider position
                // therefore gives twice the intensity of the /10 cases, for example 50 gives 10.0.
                glitchFilter = new GPUImageRGBWaveGlitchFilter();
                ((GPUImageRGBWaveGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 5.0f);
            } else if (glitchModel.getGlitchPosition() == 10) {
                glitchFilter = new GPUImageRGBBlockGlitchFilter();
                ((GPUImageRGBBlockGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 5.0f);
            } else if (glitchModel.getGlitchPosition() == 11) {
                glitchFilter = new GPUImageEnhancedBlockGlitchFilter();
                ((GPUImageEnhancedBlockGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 12) {
                glitchFilter = new GPUImageBlockSplitGlitchFilter();
                ((GPUImageBlockSplitGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 5.0f);
            } else if (glitchModel.getGlitchPosition() == 13) {
                glitchFilter = new GPUImageRGBComplexGlitchFilter();
                ((GPUImageRGBComplexGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 14) {
                glitchFilter = new GPUImageUltimateGlitchFilter();
                ((GPUImageUltimateGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 15) {
                glitchFilter = new GPUImageCombinedGlitchFilter();
                ((GPUImageCombinedGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 16) {
                glitchFilter = new GPUImageHyperGlitchFilter();
                ((GPUImageHyperGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 17) {
                glitchFilter = new GPUImageCRTTearGlitchFilter();
                ((GPUImageCRTTearGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 18) {
                glitchFilter = new GPUImageDataStreamGlitchFilter();
                ((GPUImageDataStreamGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            } else if (glitchModel.getGlitchPosition() == 19) {
                // Luma shift divides by 40, so progress 40 gives intensity 1.0 and progress 50
                // gives 1.25.
                glitchFilter = new GPUImageLumaShiftGlitchFilter();
                ((GPUImageLumaShiftGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 40.0f);
            } else if (glitchModel.getGlitchPosition() == 20) {
                glitchFilter = new GPUImageRGBHybridGlitchFilter();
                ((GPUImageRGBHybridGlitchFilter) glitchFilter).setIntensity(glitchModel.getGlitchProgress() / 10.0f);
            }
            // Setting the filter and reading the result must happen while the adjusted bitmap is
            // still the current image. The image is deleted right after.
            gpuImage.setFilter(glitchFilter);
            bitmapWithFilterApplied2 = gpuImage.getBitmapWithFilterApplied();
            // deleteImage runs only on the glitch path. On the other path, gpuImage keeps the
            // image set at the start, with the adjust group as its filter.
            gpuImage.deleteImage();
        }
        // The untouched input bitmap is passed alongside the processed result. This call is
        // reached on every path past the null check, including when nothing was changed.
        return restoreAlpha(bitmap, bitmapWithFilterApplied2);
    }

    /**
     * Builds a fresh list on every call, so callers may modify it freely. It holds 30 entries in
     * order from a_1 to a_30. Each entry pairs a main drawable with its numbered companion
     * drawables, between two and five of them, and every entry passes true along with the context.
     */
    public List<DrawBitmapModel> atmosphereMagicList(Context context) {
        List<DrawBitmapModel> list = new ArrayList<>();
        List<Integer> list2 = new ArrayList<>();
        list2.add(R.drawable.a_1_1);
        list2.add(R.drawable.a_1_2);
        list2.add(R.drawable.a_1_3);
        list2.add(R.drawable.a_1_4);
        list2.add(R.drawable.a_1_5);

        list.add(new DrawBitmapModel(R.drawable.a_1, list2, true, context));
        List<Integer> list3 = new ArrayList<>();
        list3.add(R.drawable.a_2_1);
        list3.add(R.drawable.a_2_2);
        list.add(new DrawBitmapModel(R.drawable.a_2, list3, true, context));
        List<Integer> list4 = new ArrayList<>();
        list4.add(R.drawable.a_3_1);
        list4.add(R.drawable.a_3_1);
        list.add(new DrawBitmapModel(R.drawable.a_3, list4, true, context));
        List<Integer> list5 = new ArrayList<>();
        list5.add(R.drawable.a_4_1);
        list5.add(R.drawable.a_4_2);
        list.add(new DrawBitmapModel(R.drawable.a_4, list5, true, context));
        List<Integer> list6 = new ArrayList<>();
        list6.add(R.drawable.a_5_1);
        list6.add(R.drawable.a_5_2);
        list.add(new DrawBitmapModel(R.drawable.a_5, list6, true, context));
        List<Integer> list7 = new ArrayList<>();
        list7.add(R.drawable.a_6_1);
        list7.add(R.drawable.a_6_2);
        list.add(new DrawBitmapModel(R.drawable.a_6, list7, true, context));
        List<Integer> list8 = new ArrayList<>();
        list8.add(R.drawable.a_7_1);
        list8.add(R.drawable.a_7_2);
        list.add(new DrawBitmapModel(R.drawable.a_7, list8, true, context));
        List<Integer> list9 = new ArrayList<>();
        list9.add(R.drawable.a_8_1);
        list9.add(R.drawable.a_8_2);
        list9.add(R.drawable.a_8_3);
        list9.add(R.drawable.a_8_4);

        list.add(new DrawBitmapModel(R.drawable.a_8, list9, true, context));
        List<Integer> list10 = new ArrayList<>();
        list10.add(R.drawable.a_9_1);
        list10.add(R.drawable.a_9_2);
        list.add(new DrawBitmapModel(R.drawable.a_9, list10, true, context));
        List<Integer> list11 = new ArrayList<>();
        list11.add(R.drawable.a_10_1);
        list11.add(R.drawable.a_10_2);
        list11.add(R.drawable.a_10_3);
        list.add(new DrawBitmapModel(R.drawable.a_10, list11, true, context));
        List<Integer> list12 = new ArrayList<>();
        list12.add(R.drawable.a_11_1);
        list12.add(R.drawable.a_11_2);
        list12.add(R.drawable.a_11_3);
        list.add(new DrawBitmapModel(R.drawable.a_11, list12, true, context));
        List<Integer> list13 = new ArrayList<>();
        list13.add(R.drawable.a_12_1);
        list13.add(R.drawable.a_12_2);
        list13.add(R.drawable.a_12_3);
        list13.add(R.drawable.a_12_4);
        list.add(new DrawBitmapModel(R.drawable.a_12, list13, true, context));
        List<Integer> list14 = new ArrayList<>();
        list14.add(R.drawable.a_13_1);
        list14.add(R.drawable.a_13_2);
        list.add(new DrawBitmapModel(R.drawable.a_13, list14, true, context));
        List<Integer> list15 = new ArrayList<>();
        list15.add(R.drawable.a_14_1);
        list15.add(R.drawable.a_14_2);
        list15.add(R.drawable.a_14_3);
        list.add(new DrawBitmapModel(R.drawable.a_14, list15, true, context));
        List<Integer> list16 = new ArrayList<>();
        list16.add(R.drawable.a_15_1);
        list16.add(R.drawable.a_15_2);
        list.add(new DrawBitmapModel(R.drawable.a_15, list16, true, context));
        List<Integer> list17 = new ArrayList<>();
        list17.add(R.drawable.a_16_1);
        list17.add(R.drawable.a_16_2);
        list17.add(R.drawable.a_16_3);
        list.add(new DrawBitmapModel(R.drawable.a_16, list17, true, context));
        List<Integer> list18 = new ArrayList<>();
        list18.add(R.drawable.a_17_1);
        list18.add(R.drawable.a_17_2);
        list18.add(R.drawable.a_17_3);
        list.add(new DrawBitmapModel(R.drawable.a_17, list18, true, context));
        List<Integer> list19 = new ArrayList<>();
        list19.add(R.drawable.a_18_1);
        list19.add(R.drawable.a_18_2);
        list.add(new DrawBitmapModel(R.drawable.a_18, list19, true, context));
        List<Integer> list20 = new ArrayList<>();
        list20.add(R.drawable.a_19_1);
        list20.add(R.drawable.a_19_2);
        list20.add(R.drawable.a_19_3);
        list.add(new DrawBitmapModel(R.drawable.a_19, list20, true, context));
        List<Integer> list21 = new ArrayList<>();
        list21.add(R.drawable.a_20_1);
        list21.add(R.drawable.a_20_2);
        list21.add(R.drawable.a_20_3);
        list21.add(R.drawable.a_20_4);
        list.add(new DrawBitmapModel(R.drawable.a_20, list21, true, context));
        List<Integer> list22 = new ArrayList<>();
        list22.add(R.drawable.a_21_1);
        list22.add(R.drawable.a_21_2);
        list.add(new DrawBitmapModel(R.drawable.a_21, list22, true, context));
        List<Integer> list23 = new ArrayList<>();
        list23.add(R.drawable.a_22_1);
        list23.add(R.drawable.a_22_2);
        list23.add(R.drawable.a_22_3);
        list.add(new DrawBitmapModel(R.drawable.a_22, list23, true, context));
        List<Integer> list24 = new ArrayList<>();
        list24.add(R.drawable.a_23_1);
        list24.add(R.drawable.a_23_2);
        list.add(new DrawBitmapModel(R.drawable.a_23, list24, true, context));
        List<Integer> list25 = new ArrayList<>();
        list25.add(R.drawable.a_24_1);
        list25.add(R.drawable.a_24_2);
        list.add(new DrawBitmapModel(R.drawable.a_24, list25, true, context));
        List<Integer> list26 = new ArrayList<>();
        list26.add(R.drawable.a_25_1);
        list26.add(R.drawable.a_25_2);
        list26.add(R.drawable.a_25_3);
        list.add(new DrawBitmapModel(R.drawable.a_25, list26, true, context));
        List<Integer> list27 = new ArrayList<>();
        list27.add(R.drawable.a_26_1);
        list27.add(R.drawable.a_26_2);
        list.add(new DrawBitmapModel(R.drawable.a_26, list27, true, context));
        List<Integer> list28 = new ArrayList<>();
        list28.add(R.drawable.a_27_1);
        list28.add(R.drawable.a_27_2);
        list.add(new DrawBitmapModel(R.drawable.a_27, list28, true, context));
        List<Integer> list29 = new ArrayList<>();
        list29.add(R.drawable.a_28_1);
        list29.add(R.drawable.a_28_2);
        list.add(new DrawBitmapModel(R.drawable.a_28, list29, true, context));
        List<Integer> list30 = new ArrayList<>();
        list30.add(R.drawable.a_29_1);
        list30.add(R.drawable.a_29_2);
        list.add(new DrawBitmapModel(R.drawable.a_29, list30, true, context));
        List<Integer> list31 = new ArrayList<>();
        list31.add(R.drawable.a_30_1);
        list31.add(R.drawable.a_30_2);
        list.add(new DrawBitmapModel(R.drawable.a_30, list31, true, context));
        return list;
    }
}
