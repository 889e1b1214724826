/*
 * Holds an opacity slider value, which is null until set, and an applied flag; it has no logic
 * beyond getters and setters.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Models;

public class OpacityModel {
    Integer seekBarValue;

    boolean isaApplied;

    public Integer getSeekBarValue() {
        return seekBarValue;
    }

    public boolean isIsaApplied() {
        return isaApplied;
    }

    public void setIsaApplied(boolean isaApplied) {
        this.isaApplied = isaApplied;
    }

    public void setSeekBarValue(Integer seekBarValue) {
        this.seekBarValue = seekBarValue;
    }
}
