/*
 * Gson target for a filter configuration: categoryList holds category names, and the JSON key
 * subCategoryList fills filterList with FilterItemModel entries.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterConfigModel {
    @SerializedName("categoryList")
    private List<String> categoryList;
    /**
     * The Java field name differs from its JSON key; renaming the field keeps parsing working,
     * while changing the annotation string alters which key is read.
     */
    @SerializedName("subCategoryList")
    private List<FilterItemModel> filterList;

    public List<String> getCategoryList() {
        return categoryList;
    }

    public List<FilterItemModel> getFilterList() {
        return filterList;
    }

    public void setCategoryList(List<String> categoryList) {
        this.categoryList = categoryList;
    }

    public void setFilterList(List<FilterItemModel> filterList) {
        this.filterList = filterList;
    }
}
