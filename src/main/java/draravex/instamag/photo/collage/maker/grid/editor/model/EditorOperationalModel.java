/*
 * Holds the editor's current adjustment model, glitch model, filter index and strength, and two
 * premium flags behind plain getters and setters. Both models are stored by reference, so
 * setAllDataNull writes into the very instances passed to the setters. Both must be set before a
 * reset, since the reset dereferences them without a null check.
 */
package draravex.instamag.photo.collage.maker.grid.editor.model;

import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;

public class EditorOperationalModel {

    AdjustModel adjustModel;
    int filterPosition;
    int filterProgress;
    GlitchModel glitchModel;
    boolean isPremium;
    boolean isPremiumGlitch;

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
        return this.isPremium;
    }

    public boolean isPremiumGlitch() {
        return this.isPremiumGlitch;
    }

    public void setAdjustModel(AdjustModel adjustModel) {
        this.adjustModel = adjustModel;
    }

    /**
     * Puts every field back to its starting value in place rather than building new models. A null
     * adjust or glitch model makes the first call that touches it throw a NullPointerException.
     * Glitch progress returns to -20 and filter progress to 50, not to zero, so code reading those
     * after a reset gets those numbers.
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
        getGlitchModel().setGlitchProgress(-20);
        setFilterPosition(0);
        setFilterProgress(50);
        setPremium(false);
        setPremiumGlitch(false);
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
        this.isPremium = premium;
    }

    public void setPremiumGlitch(boolean premiumGlitch) {
        this.isPremiumGlitch = premiumGlitch;
    }
}
