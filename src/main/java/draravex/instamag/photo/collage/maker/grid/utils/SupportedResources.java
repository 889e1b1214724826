package draravex.instamag.photo.collage.maker.grid.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Which store resources (ResourceData names) the app shows where.
 */
public class SupportedResources {

    /**
     * The resource types the store screens can show; others in the store document are left out.
     */
    private static final List<String> SUPPORTED_RESOURCE = Arrays.asList("Sticker", "Collage", "FreeStyle", "Pattern", "Template", "Background", "Font", "Spiral", Constants.TEMPLATE);

    /**
     * Types left out of the whole-store screen: fonts are picked from the text panels, spiral
     * effects from the spiral screen and PIP frames from the PIP screen, which open their own
     * store page.
     */
    private static final List<String> HIDDEN_FROM_ALL_SHOP_SCREEN = Arrays.asList("Font", "Spiral", Constants.TEMPLATE);

    /**
     * The types the festival sections can show; names match exactly.
     */
    public static final Collection<String> FESTIVAL_SUPPORTED_RESOURCE = Arrays.asList("Collage", "Template", "Sticker", "Background", "Pattern");

    public static boolean isSupported(String name) {
        return containsIgnoreCase(SUPPORTED_RESOURCE, name);
    }

    /**
     * True for a type that ShopActivity leaves out of its tabs.
     */
    public static boolean isShowAllShopScreen(String name) {
        return containsIgnoreCase(HIDDEN_FROM_ALL_SHOP_SCREEN, name);
    }

    private static boolean containsIgnoreCase(List<String> names, String name) {
        if (name != null) {
            for (String item : names) {
                if (item.equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
