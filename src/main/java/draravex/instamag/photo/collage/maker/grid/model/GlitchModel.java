/*
 * Tracks a selected glitch position and a progress value, both as plain ints.
 */
package draravex.instamag.photo.collage.maker.grid.model;

public class GlitchModel {

    int glitchPosition;
    int glitchProgress;
    public int getGlitchPosition(){
        return glitchPosition;
    }
    public int getGlitchProgress(){
        return glitchProgress;
    }

    /**
     * Despite its name this sets ints, not nulls: position becomes 0 and progress becomes -10. A
     * freshly built instance has progress 0 instead, so the reset state and the initial state
     * differ.
     */
    public void setAllDataNull(){
         setGlitchPosition(0);
         setGlitchProgress(-10);
    }

    public void setGlitchPosition(int glitchPosition) {
        this.glitchPosition = glitchPosition;
    }

    public void setGlitchProgress(int glitchProgress) {
        this.glitchProgress = glitchProgress;
    }
}
