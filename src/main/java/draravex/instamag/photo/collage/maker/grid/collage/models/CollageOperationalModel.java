/*
 * Holds the edit settings kept for an image: an AdjustModel, a filter position and progress, a
 * GlitchModel, two premium flags and the original Bitmap. The getters and setters pass values
 * straight through. setAllDataNull writes fixed starting values into the two model objects and the
 * filter fields, and leaves the bitmap as it is.
 */
package draravex.instamag.photo.collage.maker.grid.collage.models;

import android.graphics.Bitmap;

import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;

public class CollageOperationalModel {
    AdjustModel adjustModel;
    /**
     * The Integer fields stay null until they are set, so unboxing their getters into an int
     * before that throws NullPointerException.
     */
    Integer filterPosition;
    Integer filterProgress;
    GlitchModel glitchModel;
    boolean isPremiumFilter;
    boolean isPremiumGlitch;
    Bitmap originalBitmap;

    public AdjustModel getAdjustModel() {
        return this.adjustModel;
    }

    public Integer getFilterPosition() {
        return this.filterPosition;
    }

    public Integer getFilterProgress() {
        return this.filterProgress;
    }

    public GlitchModel getGlitchModel() {
        return this.glitchModel;
    }

    public Bitmap getOriginalBitmap() {
        return this.originalBitmap;
    }

    public void setAdjustModel(AdjustModel adjustModel) {
        this.adjustModel = adjustModel;
    }

    public void setAllDataNull() {
        getAdjustModel().setBrightnessValue(0);
        getAdjustModel().setContrastValue(0);
        getAdjustModel().setHueValue(0);
        getAdjustModel().setSaturationValue(0);
        getAdjustModel().setExposureValue(0);
        getAdjustModel().setShadowValue(0);
        getAdjustModel().setTemperatureValue(0);
        getAdjustModel().setVignetteValue(0);
        getAdjustModel().setSharpeningValue(0);
        getAdjustModel().setGrainValue(0);
        getAdjustModel().setFishEyeValue(0);
        getAdjustModel().setSeparationValue(0);
        getAdjustModel().setFilter_Glow_Value(0);
        getGlitchModel().setGlitchPosition(0);
        getGlitchModel().setGlitchProgress(-20);
        setFilterPosition(0);
        setFilterProgress(50);
        setPremiumFilter(false);
        setPremiumGlitch(false);
    }

    public void setFilterPosition(Integer filterPosition) {
        this.filterPosition = filterPosition;
    }

    public void setFilterProgress(Integer filterProgress) {
        this.filterProgress = filterProgress;
    }

    public void setGlitchModel(GlitchModel glitchModel) {
        this.glitchModel = glitchModel;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
    }

    public boolean isPremiumFilter() {

        return isPremiumFilter;
    }

    public void setPremiumFilter(boolean premiumFilter) {
        isPremiumFilter = premiumFilter;
    }

    public boolean isPremiumGlitch() {
        return isPremiumGlitch;
    }

    public void setPremiumGlitch(boolean premiumGlitch) {
        isPremiumGlitch = premiumGlitch;
    }
}
