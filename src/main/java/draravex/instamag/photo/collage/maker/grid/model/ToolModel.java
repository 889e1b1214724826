/*
 * Holds a tool entry: a display name, an int icon value and a ToolType, set once in the
 * constructor and only read back through getters, since no setters exist.
 */
package draravex.instamag.photo.collage.maker.grid.model;

public class ToolModel {

    private String mToolName;
    private int mToolIcon;
    private ToolType mToolType;

    public ToolModel(String mToolName, int mToolIcon, ToolType mToolType) {
        this.mToolName = mToolName;
        this.mToolIcon = mToolIcon;
        this.mToolType = mToolType;
    }


    public int getmToolIcon() {
        return mToolIcon;
    }

    public String getmToolName() {
        return mToolName;
    }

    public ToolType getmToolType() {
        return mToolType;
    }
}
