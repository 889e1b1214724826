/*
 * Pairs an operation name and icon with a ToolType. Only the tool type can change after
 * construction.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import android.graphics.drawable.Drawable;

public class SelectedImgModel {
    Drawable operationIcon;
    String operationName;
    ToolType toolType;

    /**
     * The name comes first and the icon second here, the reverse of the field declaration order.
     */
    public SelectedImgModel(String operationName, Drawable operationIcon, ToolType toolType){
        this.operationIcon=operationIcon;
        this.operationName=operationName;
        this.toolType=toolType;
    }

    public Drawable getOperationIcon() {
        return operationIcon;
    }

    public String getOperationName() {
        return operationName;
    }

    public ToolType getToolType() {
        return toolType;
    }

    public void setToolType(ToolType toolType) {
        this.toolType = toolType;
    }
}
