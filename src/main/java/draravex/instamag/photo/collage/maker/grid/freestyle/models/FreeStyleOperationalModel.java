/*
 * Holds one free-style item's edit state as plain fields with getters and setters; nothing is
 * derived. The adjust and glitch models are stored by reference as passed in, so setAllDataNull
 * writes into whichever objects were last set from outside. The border starts at colour position 1
 * and width 20, and the shape and photo stay null until set.
 */
package draravex.instamag.photo.collage.maker.grid.freestyle.models;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import draravex.instamag.photo.collage.maker.grid.model.AdjustModel;
import draravex.instamag.photo.collage.maker.grid.model.GlitchModel;

/**
 * Per-item edit state of the free-style editor: adjustments, glitch, filter choice and the premium
 * flags, plus the item's border (colour position 0 is "none") and its shape (SVG path, rendered
 * shape) and the photo as picked.
 */
public class FreeStyleOperationalModel {
    /**
     * Null until setAdjustModel is called; setAllDataNull calls straight through it and throws
     * NullPointerException while it is still null.
     */
    AdjustModel adjustModel;
    GlitchModel glitchModel;
    /**
     * A new model starts at filter position 0 with progress 0, unlike a reset, which leaves
     * progress at 50.
     */
    int filterPosition;
    int filterProgress;
    /**
     * Two independent flags: setAllDataNull clears premium only, so premiumGlitch keeps its value
     * across a reset.
     */
    boolean premium;
    boolean premiumGlitch;
    /**
     * Starts at 1, so a new item gets a border colour rather than none.
     */
    int borderColorPosition = 1;
    /**
     * No reset method touches the border fields, the shape or the photo; they keep their values
     * through setAllDataNull.
     */
    int borderWidth = 20;
    String svgPath;
    Drawable svgShape;
    Bitmap originalBitmap;

    public FreeStyleOperationalModel() {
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
     * Resets to defaults rather than nulling: adjust values to 0, glitch to position 0 with
     * progress -20, the filter to position 0 with progress 50. Both models must be set first.
     */
    public void setAllDataNull() {
        // Each call goes through getAdjustModel, so all thirteen values land on the same
        // AdjustModel instance that was last set.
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

        // The glitch reset comes after the adjust values, so with the glitch model unset the
        // adjust values are already zeroed when the NullPointerException is thrown.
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

    public int getBorderColorPosition() {
        return borderColorPosition;
    }

    public void setBorderColorPosition(int borderColorPosition) {
        this.borderColorPosition = borderColorPosition;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getSvgPath() {
        return svgPath;
    }

    public void setSvgPath(String svgPath) {
        this.svgPath = svgPath;
    }

    public Drawable getSvgShape() {
        return svgShape;
    }

    public void setSvgShape(Drawable svgShape) {
        this.svgShape = svgShape;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }
}
