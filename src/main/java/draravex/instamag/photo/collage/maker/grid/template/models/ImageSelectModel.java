/*
 * Pairs a selected image's path with an integer index; lists of these travel through the
 * ViewModel's LiveData.
 */
package draravex.instamag.photo.collage.maker.grid.template.models;

public  class ImageSelectModel {

    int index;

    String path;

    public ImageSelectModel(String path,int index) {
        this.path = path;
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public String getPath() {
        return this.path;
    }

}
