/*
 * Holds thirteen integer image-adjustment settings, each with its own getter and setter, and
 * flattens them into a list in a fixed order. Callers write settings one at a time and read them
 * back either singly or through getAdjustDataList. In that list, the order in which the getters
 * are called decides which index holds which setting, not the order in which the fields are
 * declared.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import java.util.ArrayList;
import java.util.List;

public class AdjustModel {

    /**
     * No constructor assigns these, so every setting starts at 0, the int default; a fresh model
     * therefore yields thirteen zeros from getAdjustDataList.
     */
    int filter_Glow_Value;
    int brightnessValue;
    int ContrastValue;
    int HueValue;
    int SaturationValue;
    int ExposureValue;
    int SeparationValue;
    int ShadowValue;
    int TemperatureValue;
    int VignetteValue;
    int SharpeningValue;
    int GrainValue;
    int FishEyeValue;

    /**
     * Builds a new list of boxed values on each call, so editing the returned list never changes
     * this model. The indices are: 0 brightness, 1 contrast, 2 hue, 3 saturation, 4 exposure, 5
     * shadow, 6 temperature, 7 vignette, 8 sharpening, 9 grain, 10 fish eye, 11 separation, 12
     * glow. Separation is declared sixth but lands at 11, so adding or reordering entries here
     * shifts the index of every later setting for code that reads by position.
     */
    public List<Integer> getAdjustDataList(){
        List<Integer> adjustment=new ArrayList<>();
        adjustment.clear();
        adjustment.add(getBrightnessValue());
        adjustment.add(getContrastValue());
        adjustment.add(getHueValue());
        adjustment.add(getSaturationValue());
        adjustment.add(getExposureValue());
        adjustment.add(getShadowValue());
        adjustment.add(getTemperatureValue());
        adjustment.add(getVignetteValue());
        adjustment.add(getSharpeningValue());
        adjustment.add(getGrainValue());
        adjustment.add(getFishEyeValue());
        adjustment.add(getSeparationValue());
        adjustment.add(getFilter_Glow_Value());
        return adjustment;
    }

    public int getBrightnessValue() {
        return brightnessValue;
    }

    public int getContrastValue() {
        return ContrastValue;
    }

    public int getExposureValue() {
        return ExposureValue;
    }

    public int getFilter_Glow_Value() {
        return filter_Glow_Value;
    }

    public int getFishEyeValue() {
        return FishEyeValue;
    }

    public int getGrainValue() {
        return GrainValue;
    }

    public int getHueValue() {
        return HueValue;
    }

    public int getSaturationValue() {
        return SaturationValue;
    }

    public int getSeparationValue() {
        return SeparationValue;
    }

    public int getShadowValue() {
        return ShadowValue;
    }

    public int getSharpeningValue() {
        return SharpeningValue;
    }

    public int getTemperatureValue() {
        return TemperatureValue;
    }

    public int getVignetteValue() {
        return VignetteValue;
    }

    /**
     * Setters store any int exactly as given, with no clamping or range check, so the valid range
     * for each setting is left to the caller.
     */
    public void setBrightnessValue(int brightnessValue) {
        this.brightnessValue = brightnessValue;
    }

    public void setContrastValue(int contrastValue) {
        ContrastValue = contrastValue;
    }

    public void setExposureValue(int exposureValue) {
        ExposureValue = exposureValue;
    }

    public void setFilter_Glow_Value(int filter_Glow_Value) {
        this.filter_Glow_Value = filter_Glow_Value;
    }

    public void setFishEyeValue(int fishEyeValue) {
        FishEyeValue = fishEyeValue;
    }

    public void setGrainValue(int grainValue) {
        GrainValue = grainValue;
    }

    public void setHueValue(int hueValue) {
        HueValue = hueValue;
    }

    public void setSaturationValue(int saturationValue) {
        SaturationValue = saturationValue;
    }

    public void setSeparationValue(int separationValue) {
        SeparationValue = separationValue;
    }

    public void setShadowValue(int shadowValue) {
        ShadowValue = shadowValue;
    }

    public void setSharpeningValue(int sharpeningValue) {
        SharpeningValue = sharpeningValue;
    }

    public void setTemperatureValue(int temperatureValue) {
        TemperatureValue = temperatureValue;
    }

    public void setVignetteValue(int vignetteValue) {
        VignetteValue = vignetteValue;
    }
}
