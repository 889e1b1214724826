/*
 * Abstract layout whose subclasses describe their cuts in layout() through addLine, addSlantLine,
 * cutArea, addCross and cutSpiral. Each cut records a Step, removes the area at a list position,
 * adds the new SlantAreas and re-sorts the list. setOuterBounds is the entry point: it rebuilds
 * everything from four outer lines and a single area, runs layout(), then restores line positions
 * kept as fractions of the bounds. Getters call ensureLaidOut, so a layout never given bounds is
 * built against a unit square. generateInfo and fromInfo carry the steps and positions over to a
 * new layout.
 */
package draravex.instamag.photo.collage.maker.grid.collage.slant;

import android.graphics.RectF;

import androidx.annotation.DrawableRes;

import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Area;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.PhotoCollageLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The layout base: layout() cuts the outer rectangle into SlantAreas. Each cut takes the area at
 * a position of the list, which is kept in reading order (top first, then left), and replaces it
 * with the new areas. A straight line is a slant line whose two ends sit at the same ratio.
 */
public abstract class SlantPhotoCollageLayout implements PhotoCollageLayout {
    private RectF bounds;
    private final List<SlantArea> areas = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();
    private final List<Line> outerLines = new ArrayList<>();
    private final List<Step> steps = new ArrayList<>();
    private final SlantArea.AreaComparator comparator = new SlantArea.AreaComparator();
    private float padding, radian;
    private int drawable;
    /** Line positions from an Info, applied at the next layout. */
    private float[] pendingPositions;

    @Override
    public void setOuterBounds(RectF outer) {
        // Lines the user moved keep their place, relative to the bounds, when the bounds change.
        float[] positions = bounds == null ? pendingPositions : linePositions();
        bounds = new RectF(outer);
        // Everything is rebuilt, and steps is cleared because layout() records each step again.
        areas.clear();
        lines.clear();
        outerLines.clear();
        steps.clear();
        CrossoverPointF topLeft = new CrossoverPointF(outer.left, outer.top);
        CrossoverPointF topRight = new CrossoverPointF(outer.right, outer.top);
        CrossoverPointF bottomLeft = new CrossoverPointF(outer.left, outer.bottom);
        CrossoverPointF bottomRight = new CrossoverPointF(outer.right, outer.bottom);
        SlantLine left = new SlantLine(topLeft, bottomLeft, Line.Direction.VERTICAL);
        SlantLine top = new SlantLine(topLeft, topRight, Line.Direction.HORIZONTAL);
        SlantLine right = new SlantLine(topRight, bottomRight, Line.Direction.VERTICAL);
        SlantLine bottom = new SlantLine(bottomLeft, bottomRight, Line.Direction.HORIZONTAL);
        // Outer lines are kept in the order left, top, right, bottom.
        outerLines.addAll(Arrays.asList(left, top, right, bottom));
        areas.add(area(left, top, right, bottom));
        layout();
        // Positions are used only when the line count matches; three lines need 12 values.
        // Otherwise the freshly cut layout stays.
        if (positions != null && positions.length == lines.size() * 4) {
            for (int i = 0; i < lines.size(); i++) {
                SlantLine line = (SlantLine) lines.get(i);
                // Fractions become coordinates. Example: 0.25 of bounds from x = 0 to 200 gives x
                // = 50.
                line.start.set(outer.left + positions[4 * i] * outer.width(), outer.top + positions[4 * i + 1] * outer.height());
                line.end.set(outer.left + positions[4 * i + 2] * outer.width(), outer.top + positions[4 * i + 3] * outer.height());
            }
            // Lines are reattached to the lines their ends rest on before the area corners are
            // recomputed, since the corners depend on the lines.
            for (Line line : lines) ((SlantLine) line).update();
            for (SlantArea area : areas) area.updateCrossoverPoints();
        }
        pendingPositions = null;
    }

    private void ensureLaidOut() {
        // Against a unit square, coordinates and fractions are equal.
        if (bounds == null) setOuterBounds(new RectF(0, 0, 1, 1));
    }

    private float[] linePositions() {
        float[] positions = new float[lines.size() * 4];
        for (int i = 0; i < lines.size(); i++) {
            SlantLine line = (SlantLine) lines.get(i);
            positions[4 * i] = (line.start.x - bounds.left) / bounds.width();
            positions[4 * i + 1] = (line.start.y - bounds.top) / bounds.height();
            positions[4 * i + 2] = (line.end.x - bounds.left) / bounds.width();
            positions[4 * i + 3] = (line.end.y - bounds.top) / bounds.height();
        }
        return positions;
    }

    private SlantArea area(SlantLine left, SlantLine top, SlantLine right, SlantLine bottom) {
        SlantArea area = new SlantArea();
        area.leftLine = left;
        area.topLine = top;
        area.rightLine = right;
        area.bottomLine = bottom;
        // New areas take the current padding and radian, so they match the areas already present.
        area.updateCrossoverPoints();
        area.setPadding(padding);
        area.setRadian(radian);
        return area;
    }

    /** A line across area, its start at startRatio of the first side, its end at endRatio of the other. */
    private SlantLine line(SlantArea area, Line.Direction direction, float startRatio, float endRatio) {
        CrossoverPointF start = new CrossoverPointF();
        CrossoverPointF end = new CrossoverPointF();
        SlantLine line = new SlantLine(start, end, direction);
        if (direction == Line.Direction.HORIZONTAL) {
            SlantUtils.getPoint(start, area.topLeft, area.bottomLeft, Line.Direction.VERTICAL, startRatio);
            SlantUtils.getPoint(end, area.topRight, area.bottomRight, Line.Direction.VERTICAL, endRatio);
            // A horizontal line's ends rest on the area's left and right side lines and follow
            // them when those sides move.
            line.attachStart = area.leftLine;
            line.attachEnd = area.rightLine;
        } else {
            SlantUtils.getPoint(start, area.topLeft, area.topRight, Line.Direction.HORIZONTAL, startRatio);
            SlantUtils.getPoint(end, area.bottomLeft, area.bottomRight, Line.Direction.HORIZONTAL, endRatio);
            line.attachStart = area.topLine;
            line.attachEnd = area.bottomLine;
        }
        // Lines are listed in creation order. linePositions and Info rely on that order, so a
        // rebuild must create lines in the same sequence.
        lines.add(line);
        return line;
    }

    private void add(SlantArea... newAreas) {
        areas.addAll(Arrays.asList(newAreas));
        // The list is re-sorted after every cut, so each later step's position refers to the
        // sorted order, not the order in which areas were added.
        Collections.sort(areas, comparator);
    }

    /** Cuts the area at position in two with a straight line at ratio of its height or width. */
    protected void addLine(int position, Line.Direction direction, float ratio) {
        addSlantLine(position, direction, ratio, ratio);
    }

    /** Cuts the area at position in two with a line from startRatio of one side to endRatio of the other. */
    protected void addSlantLine(int position, Line.Direction direction, float startRatio, float endRatio) {
        steps.add(new Step(Step.LINE, position, direction, startRatio, endRatio));
        SlantArea a = areas.remove(position);
        SlantLine line = line(a, direction, startRatio, endRatio);
        if (direction == Line.Direction.HORIZONTAL) {
            // Both halves share the old area's side lines, and the new line is the bottom of one
            // half and the top of the other.
            add(area(a.leftLine, a.topLine, a.rightLine, line), area(a.leftLine, line, a.rightLine, a.bottomLine));
        } else {
            add(area(a.leftLine, a.topLine, line, a.bottomLine), area(line, a.topLine, a.rightLine, a.bottomLine));
        }
    }

    /** Cuts the area at position into a grid of equal cells: hSize horizontal and vSize vertical lines. */
    protected void cutArea(int position, int hSize, int vSize) {
        // The cell counts are stored as floats in values and cast back by fromInfo.
        steps.add(new Step(Step.GRID, position, null, hSize, vSize));
        SlantArea a = areas.remove(position);
        List<SlantLine> rows = new ArrayList<>(Collections.singletonList(a.topLine));
        List<SlantLine> columns = new ArrayList<>(Collections.singletonList(a.leftLine));
        for (int i = 1; i <= hSize; i++) {
            // Lines sit at equal fractions. Example: hSize 2 gives ratios 1/3 and 2/3, so three
            // rows.
            rows.add(line(a, Line.Direction.HORIZONTAL, i / (hSize + 1f), i / (hSize + 1f)));
        }
        for (int i = 1; i <= vSize; i++) {
            columns.add(line(a, Line.Direction.VERTICAL, i / (vSize + 1f), i / (vSize + 1f)));
        }
        rows.add(a.bottomLine);
        columns.add(a.rightLine);
        SlantArea[] cells = new SlantArea[(hSize + 1) * (vSize + 1)];
        for (int row = 0; row <= hSize; row++) {
            for (int column = 0; column <= vSize; column++) {
                // Cells are filled row by row. Example: hSize 2 and vSize 1 give 3 x 2 = 6 cells,
                // and row 1, column 1 lands at index 3.
                cells[row * (vSize + 1) + column] = area(columns.get(column), rows.get(row), columns.get(column + 1), rows.get(row + 1));
            }
        }
        add(cells);
    }

    /** Cuts the area at position in four with one horizontal and one vertical line. */
    protected void addCross(int position, float hStartRatio, float hEndRatio, float vStartRatio, float vEndRatio) {
        steps.add(new Step(Step.CROSS, position, null, hStartRatio, hEndRatio, vStartRatio, vEndRatio));
        SlantArea a = areas.remove(position);
        SlantLine h = line(a, Line.Direction.HORIZONTAL, hStartRatio, hEndRatio);
        SlantLine v = line(a, Line.Direction.VERTICAL, vStartRatio, vEndRatio);
        add(area(a.leftLine, a.topLine, v, h), area(v, a.topLine, a.rightLine, h),
                area(a.leftLine, h, v, a.bottomLine), area(v, h, a.rightLine, a.bottomLine));
    }

    /**
     * Cuts the area at position in five: four blocks turning around a centre block, each taking
     * two thirds of a side.
     */
    protected void cutSpiral(int position) {
        steps.add(new Step(Step.SPIRAL, position, null));
        SlantArea a = areas.remove(position);
        float one = 1f / 3, two = 2f / 3;
        SlantLine h1 = line(a, Line.Direction.HORIZONTAL, one, one);
        SlantLine v1 = line(a, Line.Direction.VERTICAL, two, two);
        SlantLine h2 = line(a, Line.Direction.HORIZONTAL, two, two);
        SlantLine v2 = line(a, Line.Direction.VERTICAL, one, one);
        // Each inner line's end is reattached so it stops at the next inner line, forming a
        // pinwheel around the centre. The updates then move the ends onto those lines.
        h1.attachEnd = v1;
        v1.attachEnd = h2;
        h2.attachStart = v2;
        v2.attachStart = h1;
        h1.update();
        v1.update();
        h2.update();
        v2.update();
        // The fifth area is the centre block bounded by all four inner lines.
        add(area(a.leftLine, a.topLine, v1, h1), area(v1, a.topLine, a.rightLine, h2),
                area(v2, h2, a.rightLine, a.bottomLine), area(a.leftLine, h1, v2, a.bottomLine),
                area(v2, h1, v1, h2));
    }

    protected void setDrawable(@DrawableRes int drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getDrawable() {
        return drawable;
    }

    @Override
    public int getAreaCount() {
        ensureLaidOut();
        return areas.size();
    }

    @Override
    public Area getArea(int position) {
        ensureLaidOut();
        return areas.get(position);
    }

    @Override
    public List<Line> getLines() {
        ensureLaidOut();
        return lines;
    }

    @Override
    public List<Line> getOuterLines() {
        ensureLaidOut();
        return outerLines;
    }

    @Override
    public boolean moveLine(Line line, float offset) {
        // Outer lines and lines of another layout are refused.
        if (!lines.contains(line)) return false;
        SlantLine slantLine = (SlantLine) line;
        shift(slantLine, offset);
        // An area beside the line may not get narrower than its padding plus a twentieth of the canvas.
        float min = 2 * padding + Math.min(bounds.width(), bounds.height()) / 20;
        for (SlantArea a : areas) {
            // Width is checked along both the top and bottom edges, and height along both sides,
            // so a slanted area fails if either edge is too short.
            if (a.contains(line) && (a.topRight.x - a.topLeft.x < min || a.bottomRight.x - a.bottomLeft.x < min
                    || a.bottomLeft.y - a.topLeft.y < min || a.bottomRight.y - a.topRight.y < min)) {
                // Shifting back by the same amount restores the line, its attached lines and every
                // corner.
                shift(slantLine, -offset);
                return false;
            }
        }
        return true;
    }

    private void shift(SlantLine line, float offset) {
        line.offset(offset);
        for (Line other : lines) {
            SlantLine slantLine = (SlantLine) other;
            // Lines whose ends rest on the moved line are re-intersected so they follow it.
            if (slantLine.attachStart == line || slantLine.attachEnd == line) slantLine.update();
        }
        // Every area's corners are recomputed, not only those beside the line.
        for (SlantArea area : areas) area.updateCrossoverPoints();
    }

    @Override
    public void setPadding(float padding) {
        this.padding = padding;
        // Pushes the new padding to existing areas; area() applies it to later ones.
        for (SlantArea area : areas) area.setPadding(padding);
    }

    @Override
    public float getPadding() {
        return padding;
    }

    @Override
    public void setRadian(float radian) {
        this.radian = radian;
        for (SlantArea area : areas) area.setRadian(radian);
    }

    @Override
    public float getRadian() {
        return radian;
    }

    @Override
    public Info generateInfo() {
        ensureLaidOut();
        Info info = new Info();
        // The list is new, but the Step objects in it are shared with this layout.
        info.steps.addAll(steps);
        info.linePositions = linePositions();
        info.padding = padding;
        info.radian = radian;
        info.drawable = drawable;
        return info;
    }

    /** A layout that makes the cuts an Info records and puts its lines where the Info has them. */
    public static PhotoCollageLayout fromInfo(Info info) {
        // The anonymous subclass replays the recorded steps. Since setOuterBounds clears steps
        // before layout(), the replay records the same steps again.
        SlantPhotoCollageLayout layout = new SlantPhotoCollageLayout() {
            @Override
            public void layout() {
                for (Step step : info.steps) {
                    switch (step.type) {
                        case Step.LINE:
                            addSlantLine(step.position, step.direction, step.values[0], step.values[1]);
                            break;
                        case Step.GRID:
                            cutArea(step.position, (int) step.values[0], (int) step.values[1]);
                            break;
                        case Step.CROSS:
                            addCross(step.position, step.values[0], step.values[1], step.values[2], step.values[3]);
                            break;
                        default:
                            // Every type other than LINE, GRID and CROSS is treated as a spiral.
                            cutSpiral(step.position);
                    }
                }
            }
        };
        // Applied by the first setOuterBounds, explicit or through ensureLaidOut, because bounds
        // is still null then.
        layout.pendingPositions = info.linePositions;
        layout.padding = info.padding;
        layout.radian = info.radian;
        layout.drawable = info.drawable;
        return layout;
    }
}
