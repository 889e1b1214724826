/*
 * Builds, for a photo count from 1 to 18, a list of every straight-grid layout for that count,
 * with one instance for each layout index starting at 0. Each branch loops up to a fixed bound and
 * passes the loop index to that class's constructor. The bound therefore decides which switch
 * cases of that class can be reached. A new list is created on every call, and it stays empty for
 * counts outside 1 to 18.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class StraightLayoutHelper {
    /**
     * The loop bounds are literals and do not come from getThemeCount. For example, count 17
     * builds indices 0 to 11 although SeventeenStraightLayout returns 0, and count 6 builds 0 to
     * 12 although SixStraightLayout returns 12.
     */
    public static List<PhotoCollageLayout> getAllThemeLayout(int i) {
        List<PhotoCollageLayout> arrayList = new ArrayList<>();
        switch (i) {
            // Counts 1 to 3 each get six layouts, the fewest here, and count 13 gets the most,
            // twenty-two. The list order follows the layout index.
            case 1:
                for (int index = 0; index < 6; index++) {
                    arrayList.add(new OneStraightLayout(index));
                }
                break;
            case 2:
                for (int index = 0; index < 6; index++) {
                    arrayList.add(new TwoStraightLayout(index));
                }
                break;
            case 3:
                for (int index = 0; index < 6; index++) {
                    arrayList.add(new ThreeStraightLayout(index));
                }
                break;
            case 4:
                for (int index = 0; index < 8; index++) {
                    arrayList.add(new FourStraightLayout(index));
                }
                break;
            case 5:
                for (int index = 0; index < 17; index++) {
                    arrayList.add(new FiveStraightLayout(index));
                }
                break;
            case 6:
                // With thirteen instances, index 12 reaches case 12 of SixStraightLayout, so that
                // class's default branch is never reached from here.
                for (int index = 0; index < 13; index++) {
                    arrayList.add(new SixStraightLayout(index));
                }
                break;
            case 7:
                for (int index = 0; index < 9; index++) {
                    arrayList.add(new SevenStraightLayout(index));
                }
                break;
            case 8:
                for (int index = 0; index < 11; index++) {
                    arrayList.add(new EightStraightLayout(index));
                }
                break;
            case 9:
                for (int index = 0; index < 9; index++) {
                    arrayList.add(new NineStraightLayout(index));
                }
                break;
            case 10:
                for (int index = 0; index < 14; index++) {
                    arrayList.add(new TenStraightLayout(index));
                }
                break;
            case 11:
                for (int index = 0; index < 11; index++) {
                    arrayList.add(new ElevenStraightLayout(index));
                }
                break;
            case 12:
                for (int index = 0; index < 13; index++) {
                    arrayList.add(new TwelveStraightLayout(index));
                }
                break;
            case 13:
                for (int index = 0; index < 22; index++) {
                    arrayList.add(new ThirteenStraightLayout(index));
                }
                break;
            case 14:
                for (int index = 0; index < 17; index++) {
                    arrayList.add(new FourteenStraightLayout(index));
                }
                break;
            case 15:
                for (int index = 0; index < 15; index++) {
                    arrayList.add(new FifteenStraightLayout(index));
                }
                break;
            case 16:
                for (int index = 0; index < 8; index++) {
                    arrayList.add(new SixteenStraightLayout(index));
                }
                break;
            case 17:
                for (int index = 0; index < 12; index++) {
                    arrayList.add(new SeventeenStraightLayout(index));
                }
                break;
            case 18:
                for (int index = 0; index < 15; index++) {
                    arrayList.add(new EighteenStraightLayout(index));
                }
                break;
        }
        // There is no default case, so a count of 0, a negative count or one above 18 returns the
        // empty list rather than null.
        return arrayList;
    }
}
