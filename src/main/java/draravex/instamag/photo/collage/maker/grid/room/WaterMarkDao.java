/*
 * Room queries for the watermark table: a row count and a bulk insert for seeding, a LiveData list
 * ordered by id, and an update of one row's JSON by id.
 */
package draravex.instamag.photo.collage.maker.grid.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface WaterMarkDao {

    @Query("SELECT COUNT(*) FROM watermark")
    int getCount();

    /**
     * REPLACE overwrites a row with the same id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<WaterMark> waterMarks);

    @Query("SELECT * FROM watermark ORDER BY id")
    LiveData<List<WaterMark>> getAllLiveData();

    @Query("UPDATE watermark SET watermarkData = :json WHERE id = :id")
    void updateJsonById(int id, String json);
}
