/*
 * Records the outline settings: slider value, outline and color positions, and an applied flag.
 * The Integer fields stay null until set, so unboxing one of them to int before it is set throws
 * NullPointerException.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Models;

public class OutlineModel {
    Integer seekBarValue;

    /**
     * Capitalised fields are assigned by their setters without this, which works because each
     * parameter name differs in case.
     */
    Integer OutLinePosition;

    Integer ColorPosition;

    boolean isaApplied;

    public Integer getColorPosition() {
        return ColorPosition;
    }

    public Integer getOutLinePosition() {
        return OutLinePosition;
    }

    public Integer getSeekBarValue() {
        return seekBarValue;
    }

    public boolean isIsaApplied() {
        return isaApplied;
    }

    public void setColorPosition(Integer colorPosition) {
        ColorPosition = colorPosition;
    }

    public void setIsaApplied(boolean isaApplied) {
        this.isaApplied = isaApplied;
    }

    public void setOutLinePosition(Integer outLinePosition) {
        OutLinePosition = outLinePosition;
    }

    public void setSeekBarValue(Integer seekBarValue) {
        this.seekBarValue = seekBarValue;
    }
}
