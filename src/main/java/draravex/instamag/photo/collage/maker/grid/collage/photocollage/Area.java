package draravex.instamag.photo.collage.maker.grid.collage.photocollage;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * One cell of a collage layout, bounded by four lines, where one piece is drawn.
 */
public interface Area {
    float left();

    float top();

    float right();

    float bottom();

    float width();

    float height();

    float centerX();

    float centerY();

    boolean contains(float x, float y);

    boolean contains(Line line);

    Path getAreaPath();

    RectF getAreaRect();

    PointF getCenterPoint();

    PointF[] getHandleBarPoints(Line line);

    List<Line> getLines();

    void setPadding(float padding);

    void setRadian(float radian);
}
