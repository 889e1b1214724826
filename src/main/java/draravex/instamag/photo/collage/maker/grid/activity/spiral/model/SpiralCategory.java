package draravex.instamag.photo.collage.maker.grid.activity.spiral.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of spiral effects under files/Spiral. The id is the category's position in the loaded list.
 */
public class SpiralCategory {
    private final int id;
    private final String name;
    private final List<SpiralSubCategoryData> subCategories = new ArrayList<>();

    public SpiralCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SpiralSubCategoryData> getSubCategories() {
        return subCategories;
    }

    public SpiralSubCategoryData getFirstSubCategory() {
        return subCategories.isEmpty() ? null : subCategories.get(0);
    }
}
