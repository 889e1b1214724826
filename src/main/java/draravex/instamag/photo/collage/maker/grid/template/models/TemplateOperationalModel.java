/*
 * Holds the editing state of one template image: an AdjustModel, a GlitchModel, a filter position
 * and progress, and two premium flags. Plain getters and setters expose each value. setAllDataNull
 * returns the state to its starting values, so both nested models must be set before it is called.
 */
package draravex.instamag.photo.collage.maker.grid.template.models;

import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;

public class TemplateOperationalModel {
    AdjustModel adjustModel;
    GlitchModel glitchModel;
    int filterPosition;
    int filterProgress;
    boolean premium;
    boolean premiumGlitch;

    public TemplateOperationalModel() {
    }

    public AdjustModel getAdjustModel() {
        return this.adjustModel;
    }

    public int getFilterPosition() {
        return this.filterPosition;
    }

    public int getFilterProgress() {
        return this.filterProgress;
    }

    public GlitchModel getGlitchModel() {
        return this.glitchModel;
    }

    public boolean isPremium() {
        return this.premium;
    }

    public boolean isPremiumGlitch() {
        return this.premiumGlitch;
    }

    public void setAdjustModel(AdjustModel adjustModel) {
        this.adjustModel = adjustModel;
    }

    /**
     * Writes starting values rather than nulls. Every adjust value set here goes to 0, glitch
     * position to 0 and glitch progress to -20, filter position to 0 and filter progress to 50,
     * and premium to false, while premiumGlitch keeps its value. It throws NullPointerException if
     * adjustModel or glitchModel was never set.
     */
    public void setAllDataNull() {
        this.getAdjustModel().setBrightnessValue(0);
        this.getAdjustModel().setContrastValue(0);
        this.getAdjustModel().setHueValue(0);
        this.getAdjustModel().setSaturationValue(0);
        this.getAdjustModel().setExposureValue(0);
        this.getAdjustModel().setShadowValue(0);
        this.getAdjustModel().setTemperatureValue(0);
        this.getAdjustModel().setVignetteValue(0);
        this.getAdjustModel().setSharpeningValue(0);
        this.getAdjustModel().setGrainValue(0);
        this.getAdjustModel().setFishEyeValue(0);
        this.getAdjustModel().setSeparationValue(0);
        this.getAdjustModel().setFilter_Glow_Value(0);

        this.getGlitchModel().setGlitchPosition(0);
        this.getGlitchModel().setGlitchProgress(-20);
        this.setFilterPosition(0);
        this.setFilterProgress(50);
        this.setPremium(false);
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
        this.premium = premium;
    }

    public void setPremiumGlitch(boolean premiumGlitch) {
        this.premiumGlitch = premiumGlitch;
    }
}
