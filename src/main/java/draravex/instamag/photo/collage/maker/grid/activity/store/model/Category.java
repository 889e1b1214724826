/*
 * Gson maps a category listing reply onto this class: a status string plus a list of CategoryData
 * entries. The list stays null when the JSON has no "response" field, so callers must check it
 * before iterating.
 */
package draravex.instamag.photo.collage.maker.grid.activity.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("response")
    @Expose
    private List<CategoryData> response = null;

    public List<CategoryData> getResponse() {
        return response;
    }

    public String getStatus() {
        return status;
    }

}
