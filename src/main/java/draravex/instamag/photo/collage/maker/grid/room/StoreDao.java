package draravex.instamag.photo.collage.maker.grid.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface StoreDao {

    /**
     * The latest row, or null when nothing is cached.
     */
    @Query("SELECT * FROM store_data ORDER BY id DESC LIMIT 1")
    StoreEntity getStoreData();

    @Query("DELETE FROM store_data")
    void clearStoreData();

    @Insert
    void insertStoreData(StoreEntity storeEntity);
}
