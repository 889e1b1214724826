package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.shop.model.CategoryData;
import draravex.instamag.photo.collage.maker.grid.shop.model.ResourceData;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless helpers that build the fixed lists used by the editor pickers and the shop's festival
 * view. Every call builds a new list, so callers may change the result without affecting later
 * calls.
 */
public class Utils {

    /**
     * Returns the 20 brush pattern drawables in numeric order, so list index i holds
     * brush_patt_(i+1). Each call loads the drawables again from the given context. Callers that
     * store a position depend on this order staying fixed.
     */
    public List<Drawable> fetchPatternBrush(Context context) {
        List<Drawable> patternList = new ArrayList<>();
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_1));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_2));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_3));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_4));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_5));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_6));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_7));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_8));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_9));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_10));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_11));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_12));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_13));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_14));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_15));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_16));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_17));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_18));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_19));
        patternList.add(ContextCompat.getDrawable(context, R.drawable.brush_patt_20));
        return patternList;
    }

    /**
     * Returns the text sticker palette as ARGB ints in a fixed order: white, black, then one row
     * per hue. The match on text is exact and case-sensitive, and a null text throws. Any other
     * value, including "", gets the 256-entry palette without the leading entry.
     */
    public List<Integer> fetchTextStickerColor(String text) {
        List<Integer> colorList = new ArrayList<>();

        // Background, border and shadow pickers get an extra leading entry
        if (text.equals("BG") || text.equals("Border") || text.equals("Shadow")) {
            // This 1 is not a parsed color. As an ARGB int it has alpha 0. For these three modes
            // every later index shifts by one, so white sits at 1 instead of 0, and the list holds
            // 257 entries instead of 256. Code that maps a selected position back to a color must
            // allow for this.
            colorList.add(1);
        }

        // Six-digit #RRGGBB strings parse with alpha fixed at 0xff, so every palette color after
        // the optional leading entry is fully opaque.
        colorList.add(Color.parseColor("#ffffff"));
        colorList.add(Color.parseColor("#000000"));

        // Each hue row from here through the row ending in #ff6d00 has 14 entries: ten shades from
        // light to dark, then four brighter accents. That makes 16 rows of 14, or 224 entries.
        // Adding or removing a color moves every index after it.
        colorList.add(Color.parseColor("#ffebee"));
        colorList.add(Color.parseColor("#ffcdd2"));
        colorList.add(Color.parseColor("#ef9a9a"));
        colorList.add(Color.parseColor("#e57373"));
        colorList.add(Color.parseColor("#ef5350"));
        colorList.add(Color.parseColor("#f44336"));
        colorList.add(Color.parseColor("#e53935"));
        colorList.add(Color.parseColor("#d32f2f"));
        colorList.add(Color.parseColor("#c62828"));
        colorList.add(Color.parseColor("#b71c1c"));
        colorList.add(Color.parseColor("#ff8a80"));
        colorList.add(Color.parseColor("#ff5252"));
        colorList.add(Color.parseColor("#ff1744"));
        colorList.add(Color.parseColor("#d50000"));

        colorList.add(Color.parseColor("#fce4ec"));
        colorList.add(Color.parseColor("#f8bbd0"));
        colorList.add(Color.parseColor("#f48fb1"));
        colorList.add(Color.parseColor("#f06292"));
        colorList.add(Color.parseColor("#ec407a"));
        colorList.add(Color.parseColor("#e91e63"));
        colorList.add(Color.parseColor("#d81b60"));
        colorList.add(Color.parseColor("#c2185b"));
        colorList.add(Color.parseColor("#ad1457"));
        colorList.add(Color.parseColor("#880e4f"));
        colorList.add(Color.parseColor("#ff80ab"));
        colorList.add(Color.parseColor("#ff4081"));
        colorList.add(Color.parseColor("#f50057"));
        colorList.add(Color.parseColor("#c51162"));

        colorList.add(Color.parseColor("#f3e5f5"));
        colorList.add(Color.parseColor("#e1bee7"));
        colorList.add(Color.parseColor("#ce93d8"));
        colorList.add(Color.parseColor("#ba68c8"));
        colorList.add(Color.parseColor("#ab47bc"));
        colorList.add(Color.parseColor("#9c27b0"));
        colorList.add(Color.parseColor("#8e24aa"));
        colorList.add(Color.parseColor("#7b1fa2"));
        colorList.add(Color.parseColor("#6a1b9a"));
        colorList.add(Color.parseColor("#4a148c"));
        colorList.add(Color.parseColor("#ea80fc"));
        colorList.add(Color.parseColor("#e040fb"));
        colorList.add(Color.parseColor("#d500f9"));
        colorList.add(Color.parseColor("#aa00ff"));

        colorList.add(Color.parseColor("#ede7f6"));
        colorList.add(Color.parseColor("#d1c4e9"));
        colorList.add(Color.parseColor("#b39ddb"));
        colorList.add(Color.parseColor("#9575cd"));
        colorList.add(Color.parseColor("#7e57c2"));
        colorList.add(Color.parseColor("#673ab7"));
        colorList.add(Color.parseColor("#5e35b1"));
        colorList.add(Color.parseColor("#512da8"));
        colorList.add(Color.parseColor("#4527a0"));
        colorList.add(Color.parseColor("#311b92"));
        colorList.add(Color.parseColor("#b388ff"));
        colorList.add(Color.parseColor("#7c4dff"));
        colorList.add(Color.parseColor("#651fff"));
        colorList.add(Color.parseColor("#6200ea"));

        colorList.add(Color.parseColor("#e8eaf6"));
        colorList.add(Color.parseColor("#c5cae9"));
        colorList.add(Color.parseColor("#9fa8da"));
        colorList.add(Color.parseColor("#7986cb"));
        colorList.add(Color.parseColor("#5c6bc0"));
        colorList.add(Color.parseColor("#3f51b5"));
        colorList.add(Color.parseColor("#3949ab"));
        colorList.add(Color.parseColor("#303f9f"));
        colorList.add(Color.parseColor("#283593"));
        colorList.add(Color.parseColor("#1a237e"));
        colorList.add(Color.parseColor("#8c9eff"));
        colorList.add(Color.parseColor("#536dfe"));
        colorList.add(Color.parseColor("#3d5afe"));
        colorList.add(Color.parseColor("#304ffe"));

        colorList.add(Color.parseColor("#e3f2fd"));
        colorList.add(Color.parseColor("#bbdefb"));
        colorList.add(Color.parseColor("#90caf9"));
        colorList.add(Color.parseColor("#64b5f6"));
        colorList.add(Color.parseColor("#42a5f5"));
        colorList.add(Color.parseColor("#2196f3"));
        colorList.add(Color.parseColor("#1e88e5"));
        colorList.add(Color.parseColor("#1976d2"));
        colorList.add(Color.parseColor("#1565c0"));
        colorList.add(Color.parseColor("#0d47a1"));
        colorList.add(Color.parseColor("#82b1ff"));
        colorList.add(Color.parseColor("#448aff"));
        colorList.add(Color.parseColor("#2979ff"));
        colorList.add(Color.parseColor("#2962ff"));

        colorList.add(Color.parseColor("#e1f5fe"));
        colorList.add(Color.parseColor("#b3e5fc"));
        colorList.add(Color.parseColor("#81d4fa"));
        colorList.add(Color.parseColor("#4fc3f7"));
        colorList.add(Color.parseColor("#29b6f6"));
        colorList.add(Color.parseColor("#03a9f4"));
        colorList.add(Color.parseColor("#039be5"));
        colorList.add(Color.parseColor("#0288d1"));
        colorList.add(Color.parseColor("#0277bd"));
        colorList.add(Color.parseColor("#01579b"));
        colorList.add(Color.parseColor("#80d8ff"));
        colorList.add(Color.parseColor("#40c4ff"));
        colorList.add(Color.parseColor("#00b0ff"));
        colorList.add(Color.parseColor("#0091ea"));

        colorList.add(Color.parseColor("#e0f7fa"));
        colorList.add(Color.parseColor("#b2ebf2"));
        colorList.add(Color.parseColor("#80deea"));
        colorList.add(Color.parseColor("#4dd0e1"));
        colorList.add(Color.parseColor("#26c6da"));
        colorList.add(Color.parseColor("#00bcd4"));
        colorList.add(Color.parseColor("#00acc1"));
        colorList.add(Color.parseColor("#0097a7"));
        colorList.add(Color.parseColor("#00838f"));
        colorList.add(Color.parseColor("#006064"));
        colorList.add(Color.parseColor("#84ffff"));
        colorList.add(Color.parseColor("#18ffff"));
        colorList.add(Color.parseColor("#00e5ff"));
        colorList.add(Color.parseColor("#00b8d4"));

        colorList.add(Color.parseColor("#e0f2f1"));
        colorList.add(Color.parseColor("#b2dfdb"));
        colorList.add(Color.parseColor("#80cbc4"));
        colorList.add(Color.parseColor("#4db6ac"));
        colorList.add(Color.parseColor("#26a69a"));
        colorList.add(Color.parseColor("#009688"));
        colorList.add(Color.parseColor("#00897b"));
        colorList.add(Color.parseColor("#00796b"));
        colorList.add(Color.parseColor("#00695c"));
        colorList.add(Color.parseColor("#004d40"));
        colorList.add(Color.parseColor("#a7ffeb"));
        colorList.add(Color.parseColor("#64ffda"));
        colorList.add(Color.parseColor("#1de9b6"));
        colorList.add(Color.parseColor("#00bfa5"));

        colorList.add(Color.parseColor("#e8f5e9"));
        colorList.add(Color.parseColor("#c8e6c9"));
        colorList.add(Color.parseColor("#a5d6a7"));
        colorList.add(Color.parseColor("#81c784"));
        colorList.add(Color.parseColor("#66bb6a"));
        colorList.add(Color.parseColor("#4caf50"));
        colorList.add(Color.parseColor("#43a047"));
        colorList.add(Color.parseColor("#388e3c"));
        colorList.add(Color.parseColor("#2e7d32"));
        colorList.add(Color.parseColor("#1b5e20"));
        colorList.add(Color.parseColor("#b9f6ca"));
        colorList.add(Color.parseColor("#69f0ae"));
        colorList.add(Color.parseColor("#00e676"));
        colorList.add(Color.parseColor("#00c853"));

        colorList.add(Color.parseColor("#f1f8e9"));
        colorList.add(Color.parseColor("#dcedc8"));
        colorList.add(Color.parseColor("#c5e1a5"));
        colorList.add(Color.parseColor("#aed581"));
        colorList.add(Color.parseColor("#9ccc65"));
        colorList.add(Color.parseColor("#8bc34a"));
        colorList.add(Color.parseColor("#7cb342"));
        colorList.add(Color.parseColor("#689f38"));
        colorList.add(Color.parseColor("#558b2f"));
        colorList.add(Color.parseColor("#33691e"));
        colorList.add(Color.parseColor("#ccff90"));
        colorList.add(Color.parseColor("#b2ff59"));
        colorList.add(Color.parseColor("#76ff03"));
        colorList.add(Color.parseColor("#64dd17"));

        colorList.add(Color.parseColor("#f9fbe7"));
        colorList.add(Color.parseColor("#f0f4c3"));
        colorList.add(Color.parseColor("#e6ee9c"));
        colorList.add(Color.parseColor("#dce775"));
        colorList.add(Color.parseColor("#d4e157"));
        colorList.add(Color.parseColor("#cddc39"));
        colorList.add(Color.parseColor("#c0ca33"));
        colorList.add(Color.parseColor("#afb42b"));
        colorList.add(Color.parseColor("#9e9d24"));
        colorList.add(Color.parseColor("#827717"));
        colorList.add(Color.parseColor("#f4ff81"));
        colorList.add(Color.parseColor("#eeff41"));
        colorList.add(Color.parseColor("#c6ff00"));
        colorList.add(Color.parseColor("#aeea00"));

        colorList.add(Color.parseColor("#fffde7"));
        colorList.add(Color.parseColor("#fff9c4"));
        colorList.add(Color.parseColor("#fff59d"));
        colorList.add(Color.parseColor("#fff176"));
        colorList.add(Color.parseColor("#ffee58"));
        colorList.add(Color.parseColor("#ffeb3b"));
        colorList.add(Color.parseColor("#fdd835"));
        colorList.add(Color.parseColor("#fbc02d"));
        colorList.add(Color.parseColor("#f9a825"));
        colorList.add(Color.parseColor("#f57f17"));
        colorList.add(Color.parseColor("#ffff8d"));
        colorList.add(Color.parseColor("#ffff00"));
        colorList.add(Color.parseColor("#ffea00"));
        colorList.add(Color.parseColor("#ffd600"));

        colorList.add(Color.parseColor("#fff8e1"));
        colorList.add(Color.parseColor("#ffecb3"));
        colorList.add(Color.parseColor("#ffe082"));
        colorList.add(Color.parseColor("#ffd54f"));
        colorList.add(Color.parseColor("#ffca28"));
        colorList.add(Color.parseColor("#ffc107"));
        colorList.add(Color.parseColor("#ffb300"));
        colorList.add(Color.parseColor("#ffa000"));
        colorList.add(Color.parseColor("#ff8f00"));
        colorList.add(Color.parseColor("#ff6f00"));
        colorList.add(Color.parseColor("#ffe57f"));
        colorList.add(Color.parseColor("#ffd740"));
        colorList.add(Color.parseColor("#ffc400"));
        colorList.add(Color.parseColor("#ffab00"));

        colorList.add(Color.parseColor("#fff3e0"));
        colorList.add(Color.parseColor("#ffe0b2"));
        colorList.add(Color.parseColor("#ffcc80"));
        colorList.add(Color.parseColor("#ffb74d"));
        colorList.add(Color.parseColor("#ffa726"));
        colorList.add(Color.parseColor("#ff9800"));
        colorList.add(Color.parseColor("#fb8c00"));
        colorList.add(Color.parseColor("#f57c00"));
        colorList.add(Color.parseColor("#ef6c00"));
        colorList.add(Color.parseColor("#e65100"));
        colorList.add(Color.parseColor("#ffd180"));
        colorList.add(Color.parseColor("#ffab40"));
        colorList.add(Color.parseColor("#ff9100"));
        colorList.add(Color.parseColor("#ff6d00"));

        colorList.add(Color.parseColor("#fbe9e7"));
        colorList.add(Color.parseColor("#ffccbc"));
        colorList.add(Color.parseColor("#ffab91"));
        colorList.add(Color.parseColor("#ff8a65"));
        colorList.add(Color.parseColor("#ff7043"));
        colorList.add(Color.parseColor("#ff5722"));
        colorList.add(Color.parseColor("#f4511e"));
        colorList.add(Color.parseColor("#e64a19"));
        colorList.add(Color.parseColor("#d84315"));
        colorList.add(Color.parseColor("#bf360c"));
        colorList.add(Color.parseColor("#ff9e80"));
        colorList.add(Color.parseColor("#ff6e40"));
        colorList.add(Color.parseColor("#ff3d00"));
        colorList.add(Color.parseColor("#dd2c00"));

        // The last three rows have only ten shades and no accents, adding 30 entries. Together
        // with white and black the base palette totals 2 + 224 + 30 = 256.
        colorList.add(Color.parseColor("#efebe9"));
        colorList.add(Color.parseColor("#d7ccc8"));
        colorList.add(Color.parseColor("#bcaaa4"));
        colorList.add(Color.parseColor("#a1887f"));
        colorList.add(Color.parseColor("#8d6e63"));
        colorList.add(Color.parseColor("#795548"));
        colorList.add(Color.parseColor("#6d4c41"));
        colorList.add(Color.parseColor("#5d4037"));
        colorList.add(Color.parseColor("#4e342e"));
        colorList.add(Color.parseColor("#3e2723"));

        colorList.add(Color.parseColor("#fafafa"));
        colorList.add(Color.parseColor("#f5f5f5"));
        colorList.add(Color.parseColor("#eeeeee"));
        colorList.add(Color.parseColor("#e0e0e0"));
        colorList.add(Color.parseColor("#bdbdbd"));
        colorList.add(Color.parseColor("#9e9e9e"));
        colorList.add(Color.parseColor("#757575"));
        colorList.add(Color.parseColor("#616161"));
        colorList.add(Color.parseColor("#424242"));
        colorList.add(Color.parseColor("#212121"));

        colorList.add(Color.parseColor("#eceff1"));
        colorList.add(Color.parseColor("#cfd8dc"));
        colorList.add(Color.parseColor("#b0bec5"));
        colorList.add(Color.parseColor("#90a4ae"));
        colorList.add(Color.parseColor("#78909c"));
        colorList.add(Color.parseColor("#607d8b"));
        colorList.add(Color.parseColor("#546e7a"));
        colorList.add(Color.parseColor("#455a64"));
        colorList.add(Color.parseColor("#37474f"));
        colorList.add(Color.parseColor("#263238"));

        return colorList;
    }

    /**
     * Builds the festival view of the shop data. A resource is kept only when its name is in
     * FESTIVAL_SUPPORTED_RESOURCE and it has at least one category named "festival" with a
     * non-empty subcategory list. Input order and duplicates are kept. A null list gives an empty
     * list, and a null element in the list throws.
     */
    public List<ResourceData> filterResourcesForFestival(List<ResourceData> resourceList) {
        List<ResourceData> filteredList = new ArrayList<>();

        // A null input returns an empty list rather than null, so callers can iterate the result
        // without a check.
        if (resourceList == null) {
            return filteredList;
        }

        for (ResourceData resourceData : resourceList) {
            // A resource with no category list can never qualify, so it is skipped before any
            // category is examined.
            if (resourceData.getCategoriesDataList() == null) {
                continue;
            }

            List<CategoryData> filteredCategories = new ArrayList<>();

            for (CategoryData categoryData : resourceData.getCategoriesDataList()) {
                // The name match ignores case, and a null name simply fails the match. A festival
                // category that has no subcategories is dropped, since it would show as an empty
                // section.
                if ("festival".equalsIgnoreCase(categoryData.getName())
                        && categoryData.getSubcategoriesDataList() != null
                        && !categoryData.getSubcategoriesDataList().isEmpty())
                    filteredCategories.add(categoryData);
            }

            // Both conditions must hold. Matching festival categories alone are not enough; the
            // resource's name must also be on the supported list.
            if (filteredCategories.isEmpty() || !SupportedResources.FESTIVAL_SUPPORTED_RESOURCE.contains(resourceData.getName())) {
                continue;
            }

            // The filtered categories go on a new ResourceData, so the caller's resources and
            // their category lists are never changed. Only id, name and status are copied across;
            // any other field on the copy stays at its default. The CategoryData objects
            // themselves are shared with the input, not copied, so changing one changes it in both
            // places.
            ResourceData copyResource = new ResourceData();
            copyResource.setId(resourceData.getId());
            copyResource.setName(resourceData.getName());
            copyResource.setStatus(resourceData.getStatus());
            copyResource.setCategoriesDataList(filteredCategories);

            filteredList.add(copyResource);
        }

        return filteredList;
    }
}
