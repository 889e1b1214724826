/*
 * A mutable store-item holder that can also travel in an Android Parcel. writeToParcel writes its
 * eleven fields in a fixed order, the Parcel constructor reads them back in that same order, and
 * CREATOR rebuilds instances from a Parcel. The id, description, both banner images and status
 * have getters only, isSubcategory has a setter only, and the rest have both. Within this class,
 * only the Parcel constructor assigns the read-only fields.
 */
package draravex.instamag.photo.collage.maker.grid.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One store item. Read by Gson from the store document and from the bundled asset lists
 * (Collage/collage_layout.json, Font/font.json), and handed between screens as a Parcelable.
 * categoryName repeats the parent category's name; icon, banners and stickersImage (the ZIP) are
 * absolute URLs; isPremium is "yes" or "no".
 */
public class SubCategoryData implements Parcelable {

    private Integer id;
    private String title;
    private String categoryName;
    private String description;
    private String icon;
    private String isPremium;
    private String isSubcategory;
    private String primaryBannerImage;
    private String seconryBannerImage;
    private String stickersImage;
    private String status;

    /**
     * Leaves every field null, so callers build an item by using the setters.
     */
    public SubCategoryData() {
    }

    protected SubCategoryData(Parcel in) {
        // readValue restores a null id as null, which readInt could not do, and it must pair with
        // writeValue in writeToParcel.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        categoryName = in.readString();
        description = in.readString();
        icon = in.readString();
        isPremium = in.readString();
        isSubcategory = in.readString();
        primaryBannerImage = in.readString();
        seconryBannerImage = in.readString();
        stickersImage = in.readString();
        status = in.readString();
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly. A field added
     * in one place and not the other shifts every later string into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(categoryName);
        dest.writeString(description);
        dest.writeString(icon);
        dest.writeString(isPremium);
        dest.writeString(isSubcategory);
        dest.writeString(primaryBannerImage);
        dest.writeString(seconryBannerImage);
        dest.writeString(stickersImage);
        dest.writeString(status);
    }

    /**
     * Returns 0 because the item holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up a static field with this name to rebuild items and item arrays from a
     * Parcel.
     */
    public static final Creator<SubCategoryData> CREATOR = new Creator<SubCategoryData>() {
        @Override
        public SubCategoryData createFromParcel(Parcel in) {
            return new SubCategoryData(in);
        }

        @Override
        public SubCategoryData[] newArray(int size) {
            return new SubCategoryData[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDescription() {
        return description;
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

    /**
     * There is no matching getter, so outside code can set this value but cannot read it.
     */
    public void setIsSubcategory(String isSubcategory) {
        this.isSubcategory = isSubcategory;
    }

    public String getPrimaryBannerImage() {
        return primaryBannerImage;
    }

    public String getSeconryBannerImage() {
        return seconryBannerImage;
    }

    public String getStickersImage() {
        return stickersImage;
    }

    public void setStickersImage(String stickersImage) {
        this.stickersImage = stickersImage;
    }

    public String getStatus() {
        return status;
    }
}
