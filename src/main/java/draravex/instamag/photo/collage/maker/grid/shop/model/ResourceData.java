/*
 * A plain mutable holder for one resource type: a numeric id, a name, a status and the
 * CategoryData list it holds. Each field has a plain getter and setter.
 */
package draravex.instamag.photo.collage.maker.grid.shop.model;

import java.util.List;

/**
 * One resource type of the store (Sticker, Pattern, Font, Background, Template, Collage,
 * FreeStyle, BorderFrame) with its categories.
 */
public class ResourceData {

    /**
     * A boxed Integer, so the id can be null when it is missing, where an int would read as 0.
     */
    private Integer id;
    private String name;
    private String status;
    /**
     * Stored and returned by reference and null until it is set, as in CategoryData.
     */
    private List<CategoryData> categoriesDataList;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<CategoryData> getCategoriesDataList() {
        return categoriesDataList;
    }

    public void setCategoriesDataList(List<CategoryData> categoriesDataList) {
        this.categoriesDataList = categoriesDataList;
    }
}
