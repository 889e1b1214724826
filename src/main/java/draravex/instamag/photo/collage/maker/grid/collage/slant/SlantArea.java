/*
 * Models one quadrilateral cell of a slanted collage, bounded by four SlantLine references whose
 * pairwise intersections give its corners. After the lines move, updateCrossoverPoints must run so
 * that the corner points used by the bounds, hit test, path and handle-bar methods are current.
 * Padding insets every result, and a positive radian rounds the corners of the drawn path.
 * getAreaPath, getAreaRect and getHandleBarPoints return reused objects that the next call
 * overwrites.
 */
package draravex.instamag.photo.collage.maker.grid.collage.slant;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Area;
import draravex.instamag.photo.collage.maker.grid.collage.photocollage.Line;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class SlantArea implements Area {
	private Path areaPath = new Path(); // tempPath for this SlantArea
	private RectF areaRect = new RectF();

	/**
	 * Scratch point for getAreaPath, overwritten for each vertex it computes.
	 */
	private PointF tempPoint;

	private float paddingLeft, paddingTop;
	private float paddingRight, paddingBottom;

	// border lines of this area
	SlantLine leftLine, topLine, rightLine, bottomLine;
	/**
	 * Corner rounding length: the distance along each edge, measured from a corner, where the
	 * rounded curve starts; zero or less draws sharp corners.
	 */
	private float radian;
	private PointF[] handleBarPoints = new PointF[2]; // handlerBar for align adjacent SlantArea
	// areas

	static class AreaComparator implements Comparator<SlantArea> {
		/**
		 * Orders areas by their top-left corner, top to bottom and then left to right, using exact
		 * float comparison, e.g. corners (0,0), (50,0) and (0,40) sort in that order.
		 */
		@Override
		public int compare(SlantArea lhs, SlantArea rhs) {
			if (lhs.topLeft.y < rhs.topLeft.y) {
				return -1;
			} else if (lhs.topLeft.y == rhs.topLeft.y) {
				if (lhs.topLeft.x < rhs.topLeft.x) {
					return -1;
				} else if (lhs.topLeft.x == rhs.topLeft.x) {
					return 0;
				}
				return 1;
			}
			return 1;
		}
	}

	/**
	 * Allocates every point up front so the geometry methods can write into them in place.
	 */
	SlantArea() {
		handleBarPoints[0] = new PointF();
		handleBarPoints[1] = new PointF();
		topLeft = new CrossoverPointF();
		bottomLeft = new CrossoverPointF();
		topRight = new CrossoverPointF();
		bottomRight = new CrossoverPointF();
		tempPoint = new PointF();
	}

	/**
	 * Shares the copy's line and corner objects rather than duplicating them, so recomputing
	 * corners here also changes the copy's corners; padding and radian are not copied and start at
	 * zero.
	 */
	SlantArea(SlantArea copy) {
		this();
		leftLine = copy.leftLine;
		topLine = copy.topLine;
		rightLine = copy.rightLine;
		bottomLine = copy.bottomLine;

		topLeft = copy.topLeft;
		bottomLeft = copy.bottomLeft;
		topRight = copy.topRight;
		bottomRight = copy.bottomRight;
		updateCrossoverPoints();
	}

	// top-left, bottom-left, top-right, bottom-right crossover points
	CrossoverPointF topLeft, bottomLeft;
	CrossoverPointF topRight, bottomRight;


	/**
	 * Recomputes each corner in place as the intersection of its two border lines, e.g. topLeft is
	 * where leftLine meets topLine.
	 */
	void updateCrossoverPoints() {
		SlantUtils.intersectionOfLines(topLeft, leftLine, topLine);
		SlantUtils.intersectionOfLines(bottomLeft, leftLine, bottomLine);
		SlantUtils.intersectionOfLines(topRight, rightLine, topLine);
		SlantUtils.intersectionOfLines(bottomRight, rightLine, bottomLine);
	}

	@Override
	public float bottom() {
		// Takes the lowest corner minus padding, so for a slanted bottom edge the bounds enclose
		// its lower end.
		return Math.max(bottomLeft.y, bottomRight.y) - paddingBottom;
	}

	@Override
	public float centerX() {
		return (left() + right()) / 2;
	}

	@Override
	public float centerY() {
		return (top() + bottom()) / 2;
	}

	@Override
	public boolean contains(float x, float y) {
		return SlantUtils.contains(this, x, y);
	}

	@Override
	public boolean contains(Line line) {
		// Matches by reference, not by equal geometry.
		return leftLine == line || topLine == line || rightLine == line
				|| bottomLine == line;
	}

	@Override
	public Path getAreaPath() {
		// Cleared first because the same Path object is rebuilt on each call.
		areaPath.reset();
		if (radian > 0) {
			// Turns the rounding length into a fraction of the edge, e.g. radian 20 on an edge 200
			// long gives 0.1, placing the start point 20 from topLeft.
			float scale = radian / SlantUtils.distance(topLeft, bottomLeft);
			SlantUtils.getPoint(tempPoint, topLeft, bottomLeft,
					Line.Direction.VERTICAL, scale);
			tempPoint.offset(paddingLeft, paddingTop);
			areaPath.moveTo(tempPoint.x, tempPoint.y);
			// left-top vertex
			scale = radian / SlantUtils.distance(topLeft, topRight);
			SlantUtils.getPoint(tempPoint, topLeft, topRight, Line.Direction.HORIZONTAL,
					scale);
			tempPoint.offset(paddingLeft, paddingTop);
			// A quadratic curve with the padded corner as its control point rounds the top-left
			// vertex.
			areaPath.quadTo(topLeft.x + paddingLeft, topLeft.y + paddingTop,
					tempPoint.x, tempPoint.y);
			// Using 1 - scale places the point the same rounding length short of topRight, where
			// the straight top edge ends.
			SlantUtils.getPoint(tempPoint, topLeft, topRight, Line.Direction.HORIZONTAL,
					1 - scale);
			tempPoint.offset(-paddingRight, paddingTop);
			areaPath.lineTo(tempPoint.x, tempPoint.y);
			// right-top vertex
			scale = radian / SlantUtils.distance(topRight, bottomRight);
			SlantUtils.getPoint(tempPoint, topRight, bottomRight,
					Line.Direction.VERTICAL, scale);
			tempPoint.offset(-paddingRight, paddingTop);
			areaPath.quadTo(topRight.x - paddingLeft, topRight.y + paddingTop,
					tempPoint.x, tempPoint.y);
			SlantUtils.getPoint(tempPoint, topRight, bottomRight,
					Line.Direction.VERTICAL, 1 - scale);
			tempPoint.offset(-paddingRight, -paddingBottom);
			areaPath.lineTo(tempPoint.x, tempPoint.y);
			// right-bottom vertex
			scale = 1 - radian / SlantUtils.distance(bottomLeft, bottomRight);
			SlantUtils.getPoint(tempPoint, bottomLeft, bottomRight,
					Line.Direction.HORIZONTAL, scale);
			tempPoint.offset(-paddingRight, -paddingBottom);
			areaPath.quadTo(bottomRight.x - paddingRight, bottomRight.y
							- paddingTop, tempPoint.x, tempPoint.y);
			SlantUtils.getPoint(tempPoint, bottomLeft, bottomRight,
					Line.Direction.HORIZONTAL, 1 - scale);
			tempPoint.offset(paddingLeft, -paddingBottom);
			areaPath.lineTo(tempPoint.x, tempPoint.y);
			// left-bottom vertex
			scale = 1 - radian / SlantUtils.distance(topLeft, bottomLeft);
			SlantUtils.getPoint(tempPoint, topLeft, bottomLeft, Line.Direction.VERTICAL,
					scale);
			tempPoint.offset(paddingLeft, -paddingBottom);
			areaPath.quadTo(bottomLeft.x + paddingLeft, bottomLeft.y
							- paddingBottom, tempPoint.x, tempPoint.y);
			SlantUtils.getPoint(tempPoint, topLeft, bottomLeft, Line.Direction.VERTICAL,
					1 - scale);
			tempPoint.offset(paddingLeft, paddingTop);
			areaPath.lineTo(tempPoint.x, tempPoint.y);
		} else {
			// Without rounding, the path visits the four padded corners in the order top-left,
			// top-right, bottom-right, bottom-left and back; padding shifts corners along the
			// axes, not perpendicular to slanted edges.
			areaPath.moveTo(topLeft.x + paddingLeft, topLeft.y + paddingTop);
			areaPath.lineTo(topRight.x - paddingRight, topRight.y + paddingTop);
			areaPath.lineTo(bottomRight.x - paddingRight, bottomRight.y
					- paddingBottom);
			areaPath.lineTo(bottomLeft.x + paddingLeft, bottomLeft.y
					- paddingBottom);
			areaPath.lineTo(topLeft.x + paddingLeft, topLeft.y + paddingTop);
		}
		return areaPath;
	}

	@Override
	public RectF getAreaRect() {
		// Axis-aligned padded bounds of the possibly slanted cell.
		areaRect.set(left(), top(), right(), bottom());
		return areaRect;
	}

	@Override
	public PointF getCenterPoint() {
		return new PointF(centerX(), centerY());
	}

	@Override
	public PointF[] getHandleBarPoints(Line borderLine) {
		// Places the two handles at fractions 0.25 and 0.75 along the chosen border's
		// corner-to-corner segment, moved inward by that side's padding; a line that is not one of
		// this area's borders leaves the array as the previous call left it.
		if (borderLine == leftLine) {

			SlantUtils.getPoint(handleBarPoints[0], topLeft, bottomLeft,
					borderLine.direction(), 0.25f);
			SlantUtils.getPoint(handleBarPoints[1], topLeft, bottomLeft,
					borderLine.direction(), 0.75f);
			handleBarPoints[0].offset(paddingLeft, 0);
			handleBarPoints[1].offset(paddingLeft, 0);
		} else if (borderLine == topLine) {
			SlantUtils.getPoint(handleBarPoints[0], topLeft, topRight,
					borderLine.direction(), 0.25f);
			SlantUtils.getPoint(handleBarPoints[1], topLeft, topRight,
					borderLine.direction(), 0.75f);
			handleBarPoints[0].offset(0, paddingTop);
			handleBarPoints[1].offset(0, paddingTop);
		} else if (borderLine == rightLine) {
			SlantUtils.getPoint(handleBarPoints[0], topRight, bottomRight,
					borderLine.direction(), 0.25f);
			SlantUtils.getPoint(handleBarPoints[1], topRight, bottomRight,
					borderLine.direction(), 0.75f);
			handleBarPoints[0].offset(-paddingRight, 0);
			handleBarPoints[1].offset(-paddingRight, 0);
		} else if (borderLine == bottomLine) {
			SlantUtils.getPoint(handleBarPoints[0], bottomLeft, bottomRight,
					borderLine.direction(), 0.25f);
			SlantUtils.getPoint(handleBarPoints[1], bottomLeft, bottomRight,
					borderLine.direction(), 0.75f);
			handleBarPoints[0].offset(0, -paddingBottom);
			handleBarPoints[1].offset(0, -paddingBottom);
		}
		return handleBarPoints;
	}

	@Override
	public List<Line> getLines() {
		// Fixed order of left, top, right, bottom; the entries are the live border lines.
		return Arrays.asList(leftLine, topLine, rightLine, bottomLine);
	}

	public float height() {
		// Derived from the padded bounds, so padding on both sides shrinks it.
		return bottom() - top();
	}

	@Override
	public float left() {
		// Leftmost corner plus padding, e.g. topLeft.x 10 and bottomLeft.x 30 with padding 5 give
		// 15.
		return Math.min(topLeft.x, bottomLeft.x) + paddingLeft;
	}

	@Override
	public float right() {
		// Rightmost corner minus padding, so a slanted right edge is enclosed at its outer end.
		return Math.max(topRight.x, bottomRight.x) - paddingRight;
	}

	@Override
	public void setPadding(float padding) {
		// Applies the same inset to all four sides.
		setPadding(padding, padding, padding, padding);
	}

	public void setPadding(float paddingLeft, float paddingTop,
						   float paddingRight, float paddingBottom) {
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
	}

	@Override
	public void setRadian(float radian) {
		this.radian = radian;
	}

	@Override
	public float top() {
		// Highest corner plus padding, since y grows downward.
		return Math.min(topLeft.y, topRight.y) + paddingTop;
	}

	public float width() {
		// Derived from the padded bounds, e.g. corners spanning x 0 to 100 with padding 5 on each
		// side give a width of 90.
		return right() - left();
	}
}
