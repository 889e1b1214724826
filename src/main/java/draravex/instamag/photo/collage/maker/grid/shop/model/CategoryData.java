/*
 * A plain mutable holder for one category: its name, icon, premium flag, ZIP location and the list
 * of SubCategoryData items under it. Every field has a getter and a setter, and there is no other
 * logic.
 */
package draravex.instamag.photo.collage.maker.grid.shop.model;

import java.util.List;

/**
 * One category of a store resource. icon and categoryZip are absolute URLs; isPremium is "yes" or
 * "no".
 */
public class CategoryData {

    private String name;
    private String icon;
    /**
     * Held as a String rather than a boolean, so any check of it has to compare text.
     */
    private String isPremium;
    private String categoryZip;
    /**
     * The setter keeps the list reference it is given, and the getter returns that same list, so
     * changes made through either are shared. It is null until it is set.
     */
    private List<SubCategoryData> subcategoriesDataList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(String isPremium) {
        this.isPremium = isPremium;
    }

    public String getCategoryZip() {
        return categoryZip;
    }

    public void setCategoryZip(String categoryZip) {
        this.categoryZip = categoryZip;
    }

    public List<SubCategoryData> getSubcategoriesDataList() {
        return subcategoriesDataList;
    }

    public void setSubcategoriesDataList(List<SubCategoryData> subcategoriesDataList) {
        this.subcategoriesDataList = subcategoriesDataList;
    }
}
