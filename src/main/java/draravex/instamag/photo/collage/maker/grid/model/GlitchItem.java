/*
 * Gson target for one glitch effect with a name, a thumbnail path and a premium marker kept as
 * text. The JSON keys match the same-named fields of FilterItemModel.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import com.google.gson.annotations.SerializedName;

public class GlitchItem {
    /**
     * Keys missing from the JSON leave the matching field null, since none is given an initial
     * value.
     */
    @SerializedName("isPremium")
    private String isPremium;
    @SerializedName("name")
    private String name;
    @SerializedName("thumbPath")
    private String thumbPath;

    public String getIsPremium() {
        return isPremium;
    }

    public String getName() {
        return name;
    }

    public String getThumbPath() {
        return thumbPath;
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
