/*
 * Gson maps the subcategory listing reply from ApiStoreInterface.getSubCategory onto this class: a
 * status string and a list of SubCategoryData entries. The list is null when "response" is absent.
 */
package draravex.instamag.photo.collage.maker.grid.activity.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubCategory {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("response")
    @Expose
    private List<SubCategoryData> response = null;

    public List<SubCategoryData> getResponse() {
        return response;
    }

    public String getStatus() {
        return status;
    }

}
