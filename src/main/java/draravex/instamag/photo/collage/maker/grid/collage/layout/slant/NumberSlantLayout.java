/*
 * Base for slant collage layouts that keep one int theme choosing which arrangement a subclass
 * draws, while each subclass reports its own theme count. Two layouts are equal only when they
 * share the exact class and theme.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.slant;

import draravex.instamag.photo.collage.maker.grid.collage.slant.SlantPhotoCollageLayout;

/**
 * A slant layout; the theme picks one of its arrangements.
 */
public abstract class NumberSlantLayout extends SlantPhotoCollageLayout {
    protected int theme;

    public NumberSlantLayout(int theme) {
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

    public abstract int getThemeCount();

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumberSlantLayout) o).theme == theme;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + theme;
    }
}
