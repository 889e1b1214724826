package com.brilezo.lib.models;

/** A "more apps" category: the id the app server lists its apps by, and its name. */
public class Category {
    private String appCatId;
    private String categoryName;

    public String getAppCatId() {
        return appCatId;
    }

    public void setAppCatId(String appCatId) {
        this.appCatId = appCatId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
