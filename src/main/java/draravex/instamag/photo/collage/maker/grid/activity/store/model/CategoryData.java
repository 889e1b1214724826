/*
 * Gson fills this class from one entry of a category listing, and the getters only read the values
 * back. Each field takes its value from the JSON key named in its annotation, so renaming a Java
 * field does not change the mapping.
 */
package draravex.instamag.photo.collage.maker.grid.activity.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryData {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Kept as the raw JSON string rather than a boolean, so callers compare text themselves.
     */
    @SerializedName("hassubcategory")
    @Expose
    private String hasSubcategory;
    @SerializedName("folder_name")
    @Expose
    private String folderName;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("primary_image")
    @Expose
    private String primaryImage;
    /**
     * The JSON key must stay exactly "seconry_image" as the server sends it, because the field
     * name differs from the key.
     */
    @SerializedName("seconry_image")
    @Expose
    private String secondaryImage;

    public String getFolderName() {
        return folderName;
    }

    public String getHasSubcategory() {
        return hasSubcategory;
    }

    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPrimaryImage() {
        return primaryImage;
    }

    public String getSecondaryImage() {
        return secondaryImage;
    }
}
