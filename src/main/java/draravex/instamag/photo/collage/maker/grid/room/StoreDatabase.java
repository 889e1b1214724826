package draravex.instamag.photo.collage.maker.grid.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * One database for the store cache and the name watermarks. The screens read and update the
 * watermark rows on the main thread, so main-thread queries are allowed.
 */
@Database(entities = {StoreEntity.class, WaterMark.class}, version = 1, exportSchema = false)
public abstract class StoreDatabase extends RoomDatabase {

    private static volatile StoreDatabase instance;

    public abstract StoreDao storeDao();

    public abstract WaterMarkDao waterMarkDao();

    public static StoreDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (StoreDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), StoreDatabase.class, "store_database")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
