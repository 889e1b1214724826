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
    public static List<PhotoCollageLayout> getAllThemeLayout(int i) {
        List<PhotoCollageLayout> arrayList = new ArrayList<>();
        switch (i) {
            case 1:
                int i2 = 0;
                while (i2 < 4) {
                    arrayList.add(new OneSlantLayout(i2));
                    i2++;
                }
                break;
            case 2:
                int i3 = 0;
                while (i3 < 2) {
                    arrayList.add(new TwoSlantLayout(i3));
                    i3++;
                }
                break;
            case 3:
                int i4 = 0;
                while (i4 < 6) {
                    arrayList.add(new ThreeSlantLayout(i4));
                    i4++;
                }
                break;
            case 4:
                int i5 = 0;
                while (i5 < 7) {
                    arrayList.add(new FourSlantLayout(i5));
                    i5++;
                }
                break;
            case 6:
                int i6 = 0;
                while (i6 < 2) {
                    arrayList.add(new SixSlantLayout(i6));
                    i6++;
                }
                break;
            case 7:
                int i7 = 0;
                while (i7 < 1) {
                    arrayList.add(new SevenSlantLayout(i7));
                    i7++;
                }
                break;
        }
        return arrayList;
    }
}
