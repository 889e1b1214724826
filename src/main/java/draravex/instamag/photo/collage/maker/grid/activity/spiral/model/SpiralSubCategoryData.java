/*
 * Holds one effect's thumbnail path and derives the paths of its sibling images from it.
 */
package draravex.instamag.photo.collage.maker.grid.activity.spiral.model;

/**
 * One spiral effect: its thumbnail and the back and front images beside it (name_thumb.png, name_back.png,
 * name_front.png).
 */
public class SpiralSubCategoryData {
    private final String thumbPath;
    private final SpiralCategory category;

    public SpiralSubCategoryData(String thumbPath, SpiralCategory category) {
        this.thumbPath = thumbPath;
        this.category = category;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    /**
     * Cuts the trailing _thumb.png (10 characters) and appends _back.png, so /x/star_thumb.png
     * gives /x/star_back.png. The path must end in _thumb.png.
     */
    public String getBackPath() {
        return thumbPath.substring(0, thumbPath.length() - "_thumb.png".length()) + "_back.png";
    }

    /**
     * Same cut as getBackPath, with _front.png appended.
     */
    public String getFrontPath() {
        return thumbPath.substring(0, thumbPath.length() - "_thumb.png".length()) + "_front.png";
    }

    public SpiralCategory getCategory() {
        return category;
    }
}
