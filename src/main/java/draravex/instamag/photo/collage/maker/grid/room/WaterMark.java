package draravex.instamag.photo.collage.maker.grid.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One name watermark: the id the editors update it by and its text properties as JSON (null for
 * an empty slot).
 */
@Entity(tableName = "watermark")
public class WaterMark {

    @PrimaryKey
    private int id;
    private String watermarkData;

    public WaterMark(int id, String watermarkData) {
        this.id = id;
        this.watermarkData = watermarkData;
    }

    public int getId() {
        return id;
    }

    public String getWatermarkData() {
        return watermarkData;
    }
}
