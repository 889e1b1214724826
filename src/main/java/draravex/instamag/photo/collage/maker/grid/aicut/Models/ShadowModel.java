/*
 * Records the shadow settings: move, blur and degree slider values, a color position, and an
 * applied flag. Every Integer field is null until its setter runs, so reading one into an int
 * beforehand throws NullPointerException. isaApplied defaults to false.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Models;

public class ShadowModel {
    Integer moveSeekBarValue;

    Integer blurSeekBarValue;

    Integer degreeSeekBarValue;

    /**
     * Set through setColorPosition, whose lowercase parameter name keeps this assignment from
     * referring to the parameter itself.
     */
    Integer ColorPosition;

    boolean isaApplied;

    public Integer getBlurSeekBarValue() {
        return blurSeekBarValue;
    }

    public Integer getColorPosition() {
        return ColorPosition;
    }

    public Integer getDegreeSeekBarValue() {
        return degreeSeekBarValue;
    }

    public Integer getMoveSeekBarValue() {
        return moveSeekBarValue;
    }

    public boolean isIsaApplied() {
        return isaApplied;
    }

    public void setBlurSeekBarValue(Integer blurSeekBarValue) {
        this.blurSeekBarValue = blurSeekBarValue;
    }

    public void setColorPosition(Integer colorPosition) {
        ColorPosition = colorPosition;
    }

    public void setDegreeSeekBarValue(Integer degreeSeekBarValue) {
        this.degreeSeekBarValue = degreeSeekBarValue;
    }

    public void setIsaApplied(boolean isaApplied) {
        this.isaApplied = isaApplied;
    }

    public void setMoveSeekBarValue(Integer moveSeekBarValue) {
        this.moveSeekBarValue = moveSeekBarValue;
    }
}
