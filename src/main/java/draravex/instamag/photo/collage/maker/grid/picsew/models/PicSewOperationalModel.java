/*
 * Holds editing state: an AdjustModel and a GlitchModel supplied from outside, plus a filter
 * index, a filter strength and two premium flags. Getters and setters only store and return these
 * values. The single reset method reaches into both models to restore their defaults.
 */
package draravex.instamag.photo.collage.maker.grid.picsew.models;

import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;

public class PicSewOperationalModel {
    /**
     * Both models stay null until their setters are called, and nothing here creates them.
     */
    AdjustModel adjustModel;
    GlitchModel glitchModel;
    int filterPosition;
    int filterProgress;
    boolean isPremium;
    boolean isPremiumGlitch;

    public AdjustModel getAdjustModel() {
        return adjustModel;
    }

    public int getFilterPosition() {
        return filterPosition;
    }

    public int getFilterProgress() {
        return filterProgress;
    }

    public GlitchModel getGlitchModel() {
        return glitchModel;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public boolean isPremiumGlitch() {
        return isPremiumGlitch;
    }

    public void setAdjustModel(AdjustModel adjustModel) {
        this.adjustModel = adjustModel;
    }

    /**
     * Resets values in place rather than nulling anything. Both models must be set beforehand, or
     * the getters return null and the first call throws NullPointerException.
     */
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
        // Glitch progress resets to -20, not 0, and filter progress to 50. isPremiumGlitch is not
        // touched by this reset.
        getGlitchModel().setGlitchProgress(-20);

        setFilterPosition(0);
        setFilterProgress(50);
        setPremium(false);
    }

    public void setFilterPosition(int filterPosition) {
        this.filterPosition = filterPosition;
    }

    public void setFilterProgress(int filterProgress) {
        this.filterProgress = filterProgress;
    }

    public void setGlitchModel(GlitchModel glitchModel) {
        this.glitchModel = glitchModel;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public void setPremiumGlitch(boolean premiumGlitch) {
        isPremiumGlitch = premiumGlitch;
    }
}
