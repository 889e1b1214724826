/*
 * Gson target for one filter entry, carrying the category it belongs to, its file paths, an index,
 * a premium marker, a name and a thumbnail path. Each field is bound to a JSON key through its
 * annotation, so the annotation strings, not the field names, must match the incoming data.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterItemModel {
    @SerializedName("categoryName")
    private String categoryName;
    /**
     * A list of paths even though the name is singular, so one filter entry may reference several
     * files.
     */
    @SerializedName("filePath")
    private List<String> filePath;
    /**
     * A primitive int, so when the key is absent from the JSON the value stays 0 rather than null.
     */
    @SerializedName("index")
    private int index;
    /**
     * The premium marker is kept as a String, not a boolean, so any check against it compares
     * text.
     */
    @SerializedName("isPremium")
    private String isPremium;
    @SerializedName("name")
    private String name;
    @SerializedName("thumbPath")
    private String thumbPath;

    public String getCategoryName() {
        return categoryName;
    }

    public List<String> getFilePath() {
        return filePath;
    }

    public int getIndex() {
        return index;
    }

    public String getIsPremium() {
        return isPremium;
    }

    public String getName() {
        return name;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setFilePath(List<String> filePath) {
        this.filePath = filePath;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsPremium(String isPremium) {
        this.isPremium = isPremium;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
