/*
 * Lazily creates one process-wide holder whose only state is a ThreadInfoDao.
 */
package draravex.instamag.photo.collage.maker.grid.multithreaddownload.db;

import android.content.Context;

public class DataBaseManager {

    private final ThreadInfoDao threadInfoDao;

    private static DataBaseManager instance;

    private DataBaseManager(Context context) {
        threadInfoDao = new ThreadInfoDao(context);
    }

    public static DataBaseManager getInstance(Context context) {
        // The first caller's Context builds the instance. Later calls return that same object and
        // ignore their Context.
        if (instance == null) {
            instance = new DataBaseManager(context);
        }
        return instance;
    }
}
