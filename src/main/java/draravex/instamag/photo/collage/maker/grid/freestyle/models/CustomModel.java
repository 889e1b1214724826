package draravex.instamag.photo.collage.maker.grid.freestyle.models;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A free-style layout: its slots, and for each slot the SVG path data and the rendered shape that
 * masks the photo.
 */
public class CustomModel {
    List<Item> itemList = new ArrayList<>();
    List<String> svgPathList = new ArrayList<>();
    List<Drawable> svgShapeList = new ArrayList<>();

    public CustomModel() {
    }

    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    public List<String> getSvgPathList() {
        return svgPathList;
    }

    public void setSvgPathList(List<String> svgPathList) {
        this.svgPathList = svgPathList;
    }

    public List<Drawable> getSvgShapeList() {
        return svgShapeList;
    }

    public void setSvgShapeList(List<Drawable> svgShapeList) {
        this.svgShapeList = svgShapeList;
    }
}
