/*
 * Opens the SQLite file download.db at schema version 1 and builds the ThreadInfo table through
 * ThreadInfoDao's static helpers when the database is first created.
 */
package draravex.instamag.photo.collage.maker.grid.multithreaddownload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context) {
        super(context, "download.db", null, 1);
    }

    void createTable(SQLiteDatabase db) {
        ThreadInfoDao.createTable(db);
    }

    void dropTable(SQLiteDatabase db) {
        ThreadInfoDao.dropTable(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade throws away stored rows. The table is dropped and then rebuilt empty, and the
        // drop must run first or the create would hit the existing table.
        dropTable(db);
        createTable(db);
    }
}
