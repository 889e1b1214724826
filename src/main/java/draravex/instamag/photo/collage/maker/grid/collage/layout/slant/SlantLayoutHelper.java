package draravex.instamag.photo.collage.maker.grid.collage.layout.slant;

import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayout;

import java.util.ArrayList;
import java.util.List;

public class SlantLayoutHelper {
    /**
     * Builds every variant for one count: 4, 2, 6, 7, 2 and 1 layouts for counts 1, 2, 3, 4, 6 and
     * 7. Count 5 or any other value returns an empty list, never null. Each loop bound must equal
     * the number of themes that class's layout handles, or the extra layouts draw no
     * lines.
     */
    public static List<PhotoCollageLayout> getAllThemeLayout(int count) {
        List<PhotoCollageLayout> arrayList = new ArrayList<>();
        switch (count) {
            case 1:
                int oneTheme = 0;
                while (oneTheme < 4) {
                    arrayList.add(new OneSlantLayout(oneTheme));
                    oneTheme++;
                }
                break;
            case 2:
                int twoTheme = 0;
                while (twoTheme < 2) {
                    arrayList.add(new TwoSlantLayout(twoTheme));
                    twoTheme++;
                }
                break;
            case 3:
                int threeTheme = 0;
                while (threeTheme < 6) {
                    arrayList.add(new ThreeSlantLayout(threeTheme));
                    threeTheme++;
                }
                break;
            case 4:
                int fourTheme = 0;
                while (fourTheme < 7) {
                    arrayList.add(new FourSlantLayout(fourTheme));
                    fourTheme++;
                }
                break;
            case 6:
                int sixTheme = 0;
                while (sixTheme < 2) {
                    arrayList.add(new SixSlantLayout(sixTheme));
                    sixTheme++;
                }
                break;
            case 7:
                int sevenTheme = 0;
                while (sevenTheme < 1) {
                    arrayList.add(new SevenSlantLayout(sevenTheme));
                    sevenTheme++;
                }
                break;
        }
        return arrayList;
    }
}
