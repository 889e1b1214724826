/*
 * Defines how ThreadInfo rows are stored, in a table named after the class's simple name.
 * DBOpenHelper uses the static create and drop helpers to build or reset it.
 */
package draravex.instamag.photo.collage.maker.grid.multithreaddownload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ThreadInfoDao extends AbstractDao<ThreadInfo> {

    private static final String tableName = ThreadInfo.class.getSimpleName();

    public ThreadInfoDao(Context context) {
        super(context);
    }

    public static void createTable(SQLiteDatabase db) {

        // Besides the autoincrement _id key, each row holds an integer id, tag and uri text, and
        // the long columns start, end and finished.
        String sql = "create table " + tableName +
                "(_id integer primary key autoincrement," +
                " id integer," +
                " tag text," +
                " uri text," +
                " start long," +
                " end long," +
                " finished long)";
        db.execSQL(sql);
    }

    public static void dropTable(SQLiteDatabase db) {
        String sql = "drop table if exists " + tableName;
        db.execSQL(sql);
    }
}
