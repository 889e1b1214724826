/*
 * Pairs a list of colour ints with an image reference; the list is kept by reference, so edits
 * made through getColorList change this palette.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import java.util.List;

public class ColorPalette {

    List<Integer> colorList;
    int image;

    public ColorPalette(List<Integer> colorList,int image){
        this.colorList=colorList;
        this.image=image;
    }

    public List<Integer> getColorList() {
        return colorList;
    }
    public int getImage() {
        return image;
    }
}
