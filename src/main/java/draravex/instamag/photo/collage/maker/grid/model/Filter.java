/*
 * Plain mutable holder pairing an integer id with a name string; its fields are package-private,
 * so same-package code can bypass the accessors.
 */
package draravex.instamag.photo.collage.maker.grid.model;

public class Filter {
    int imgFilterID;
    String filterName;

    /**
     * No validation is done, so any int and a null name are accepted.
     */
    public Filter(int imgFilterID, String filterName) {
        this.imgFilterID = imgFilterID;
        this.filterName = filterName;
    }

    public int getImgFilterID() {
        return imgFilterID;
    }

    public void setImgFilterID(int imgFilterID) {
        this.imgFilterID = imgFilterID;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
}
