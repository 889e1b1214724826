/*
 * Gson fills this class from one subcategory entry, which describes a downloadable sticker pack.
 * DownloadDialog reads the folder, category name, primary image, sticker list and zip-or-image
 * flag to build its download URLs and file paths.
 */
package draravex.instamag.photo.collage.maker.grid.activity.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubCategoryData {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * DownloadDialog starts a download only when this value equals "Images" exactly, case
     * included.
     */
    @SerializedName("ziporimage")
    @Expose
    private String zipOrImage;
    @SerializedName("folder_name")
    @Expose
    private String folderName;
    @SerializedName("primary_image")
    @Expose
    private String primaryImage;
    /**
     * Typed as Object, so Gson accepts any JSON shape here; a string, number, object or null is
     * kept as whatever Gson produces for it.
     */
    @SerializedName("seconry_image")
    @Expose
    private Object secondaryImage;
    /**
     * A single string holding a JSON-like array, such as ["a.png","b.png"], which DownloadDialog
     * splits on commas and strips of brackets and quotes.
     */
    @SerializedName("stickers")
    @Expose
    private String stickers;
    @SerializedName("category_name")
    @Expose
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getPrimaryImage() {
        return primaryImage;
    }

    public Object getSecondaryImage() {
        return secondaryImage;
    }

    public String getStickers() {
        return stickers;
    }

    public String getTitle() {
        return title;
    }

    public String getZipOrImage() {
        return zipOrImage;
    }
}
