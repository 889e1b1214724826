package draravex.instamag.photo.collage.maker.grid.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The cached store document: the raw JSON text as the server sent it and the time of the request
 * that fetched it.
 */
@Entity(tableName = "store_data")
public class StoreEntity {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String jsonData;
    private long lastUpdated;

    public StoreEntity(String jsonData, long lastUpdated) {
        this.jsonData = jsonData;
        this.lastUpdated = lastUpdated;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJsonData() {
        return jsonData;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }
}
