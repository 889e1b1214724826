/*
 * Base for data-access classes: each instance builds its own DBOpenHelper from the given Context.
 */
package draravex.instamag.photo.collage.maker.grid.multithreaddownload.db;

import android.content.Context;

public abstract class AbstractDao<T> {

    private DBOpenHelper dbHelper;

    public AbstractDao(Context context) {
        dbHelper = new DBOpenHelper(context);
    }
}
