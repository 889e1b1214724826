/*
 * Defines the eight straight-line collage grids for sixteen photos, indexed 0 to 7, which is the
 * range StraightLayoutHelper builds. layout() chooses a case by layoutIndex. It runs that case's
 * ordered sequence of split, ratio and addLines calls on the inherited builder, then sets the
 * preview drawable. Several cases repeat call patterns from the seventeen-photo grids.
 */
package draravex.instamag.photo.collage.maker.grid.collage.layout.straight;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

public class SixteenStraightLayout extends NumberStraightLayout {
    public SixteenStraightLayout(int i) {
        super(i);
    }

    @Override
    public int getThemeCount() {
        // Returns 0 for every layoutIndex, while the helper builds eight instances of this class.
        return 0;
    }

    @Override
    public void layout() {
        switch (this.layoutIndex) {
            case 0:
                // Case 0 uses only 0.5f splits, on indices 0, 3, 2, 1 and then 0 again. Index 0 is
                // split both first and last, so the last call reads index 0 after the other four
                // have run.
                addSplitLine(0, 0.5f);
                addSplitLine(3, 0.5f);
                addSplitLine(2, 0.5f);
                addSplitLine(1, 0.5f);
                addSplitLine(0, 0.5f);
                setDrawable(R.drawable.grid_16_1);
                return;
            case 1: {
                Line.Direction direction = Line.Direction.HORIZONTAL;
                // 0.54f is used only in this case. The remaining calls alternate addLines counts
                // of 2, 5 and 3 with ratio lines, so each index depends on everything added before
                // it.
                addRatioLine(0, direction, 0.54f);
                addLines(1, 2, direction);
                Line.Direction direction2 = Line.Direction.VERTICAL;
                addLines(2, 5, direction2);
                addLines(1, 5, direction2);
                addRatioLine(0, direction2, 0.8f);
                addLines(1, 3, direction);
                addRatioLine(0, direction2, 0.6f);
                addRatioLine(1, direction, 0.4f);
                setDrawable(R.drawable.grid_16_2);
                return;
            }
            case 2: {
                Line.Direction direction = Line.Direction.HORIZONTAL;
                addRatioLine(0, direction, 0.4333333f);
                addRatioLine(1, direction, 0.6f);
                Line.Direction direction2 = Line.Direction.VERTICAL;
                addLines(2, 5, direction2);
                addRatioLine(1, direction2, 0.8f);
                addLines(2, 2, direction);
                addLines(1, 2, direction2);
                addLines(0, 4, direction2);
                addLines(3, 2, direction);
                addLines(2, 2, direction);
                addLines(1, 2, direction);
                setDrawable(R.drawable.grid_16_3);
                return;
            }
            case 3: {
                Line.Direction direction = Line.Direction.HORIZONTAL;
                // Case 3 is the longest sequence here. It repeats 0.7f, 0.6666667f and 0.44f
                // vertical ratios, first on index 1 and then on index 0, interleaved with
                // horizontal lines. Moving any call shifts the indices of all later ones.
                addRatioLine(0, direction, 0.7f);
                Line.Direction direction2 = Line.Direction.VERTICAL;
                addRatioLine(1, direction2, 0.7f);
                addRatioLine(1, direction2, 0.6666667f);
                addLines(2, 2, direction);
                addRatioLine(1, direction2, 0.44f);
                addLines(1, 2, direction);
                addRatioLine(0, direction, 0.4f);
                addRatioLine(1, direction2, 0.7f);
                addRatioLine(2, direction, 0.4f);
                addRatioLine(1, direction2, 0.3f);
                addRatioLine(1, direction, 0.4f);
                addRatioLine(0, direction2, 0.7f);
                addRatioLine(0, direction2, 0.6666667f);
                addRatioLine(0, direction2, 0.44f);
                addLines(1, 2, direction);
                setDrawable(R.drawable.grid_16_4);
                return;
            }
            case 4: {
                Line.Direction direction = Line.Direction.HORIZONTAL;
                addRatioLine(0, direction, 0.75f);
                Line.Direction direction2 = Line.Direction.VERTICAL;
                addLines(1, 4, direction2);
                addLines(3, 2, direction);
                addLines(2, 2, direction);
                addLines(1, 2, direction);
                addRatioLine(0, direction, 0.33333334f);
                addRatioLine(1, direction2, 0.75f);
                addLines(2, 2, direction);
                addRatioLine(1, direction2, 0.33333334f);
                addLines(1, 2, direction);
                addLines(0, 4, direction2);
                setDrawable(R.drawable.grid_16_5);
                return;
            }
            case 5: {
                Line.Direction direction = Line.Direction.HORIZONTAL;
                // These calls match case 3 of SeventeenStraightLayout, minus that case's fourth
                // call, addLines(1, 2, HORIZONTAL).
                addLines(0, 2, direction);
                Line.Direction direction2 = Line.Direction.VERTICAL;
                addLines(1, 6, direction2);
                addLines(3, 2, direction);
                addLines(5, 2, direction);
                addLines(0, 6, direction2);
                addLines(1, 2, direction);
                addLines(3, 2, direction);
                setDrawable(R.drawable.grid_16_6);
                return;
            }
            case 6: {
                Line.Direction direction = Line.Direction.HORIZONTAL;
                // This case starts with the same 0.75f horizontal line as case 6 of
                // SeventeenStraightLayout. From the 0.33333334f horizontal line on index 0 through
                // the end it repeats that case call for call.
                addRatioLine(0, direction, 0.75f);
                Line.Direction direction2 = Line.Direction.VERTICAL;
                addRatioLine(1, direction2, 0.75f);
                addLines(2, 2, direction);
                addRatioLine(1, direction2, 0.33333334f);
                addLines(1, 2, direction);
                addRatioLine(0, direction, 0.33333334f);
                addRatioLine(1, direction2, 0.75f);
                addRatioLine(1, direction2, 0.33333334f);
                addSplitLine(2, 0.5f);
                addRatioLine(0, direction2, 0.75f);
                addLines(1, 2, direction);
                addRatioLine(0, direction2, 0.33333334f);
                addLines(0, 2, direction);
                setDrawable(R.drawable.grid_16_7);
                return;
            }
            case 7: {
                // addFullSplit(0) is also how case 1 of SeventeenStraightLayout begins. Here it is
                // followed by three- and four-way addLines on indices 3, 6 and 10.
                addFullSplit(0);
                Line.Direction direction = Line.Direction.HORIZONTAL;
                addLines(3, 3, direction);
                Line.Direction direction2 = Line.Direction.VERTICAL;
                addLines(3, 3, direction2);
                addLines(6, 4, direction2);
                addLines(10, 3, direction2);
                // 0.836f and 0.164f add up to 1, so the two horizontal ratio lines on indices 1
                // and 2 use complementary fractions.
                addRatioLine(1, direction, 0.836f);
                addRatioLine(2, direction, 0.164f);
                setDrawable(R.drawable.grid_16_8);
                return;
            }
            // Indices outside 0 to 7 add no lines and set no drawable.
            default:
                return;
        }
    }
}
