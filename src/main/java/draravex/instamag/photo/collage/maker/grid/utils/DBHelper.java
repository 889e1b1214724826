/*
 * Stores two lists of Application records, home and share, in the SQLite database
 * PhotoGridCollage, one table each with the same column layout under different prefixes. The
 * constructor opens a writable handle into the shared sql field, which the insert, count and
 * delete methods use; the two getters reassign that field to the readable handle. Callers can
 * check whether a table holds rows, clear it, insert fresh records and read them back as lists.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brilezo.lib.models.Application;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Shared handle; the delete methods close and reopen it, and the getters reassign it.
     */
    SQLiteDatabase sql;

    private final String homeAdsTableSql = "CREATE TABLE IF NOT EXISTS "
            + "homeadsInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,homeappId TEXT ,homeappName TEXT ,homeappUrl TEXT ,homeappIcon TEXT)";
    private final String shareAdsTableSql = "CREATE TABLE IF NOT EXISTS "
            + "shareadsInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,shareappId TEXT ,shareappName TEXT ,shareappUrl TEXT ,shareappIcon TEXT)";

    public DBHelper(Context context) {
        // Schema version 3. onCreate creates both tables, while onUpgrade only logs, so an
        // existing database file keeps whatever tables it already has.
        super(context, "PhotoGridCollage", null, 3);
        // Opening the database here triggers onCreate on first use, so the tables exist before any
        // other method runs.
        sql = getWritableDatabase();
    }

    /**
     * Maps Application getters onto the home-prefixed columns; _id is assigned by AUTOINCREMENT.
     */
    public void addHomeAdsData(Application updatedApp) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("homeappId", updatedApp.getAppId());
        contentValues.put("homeappName", updatedApp.getAppName());
        contentValues.put("homeappUrl", updatedApp.getAppUrl());
        contentValues.put("homeappIcon", updatedApp.getIcon());
        Log.d("appname", updatedApp.getAppName());
        sql.insert("homeadsInfo", null, contentValues);
    }
    public void addShareAdsData(Application updatedApp) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("shareappId", updatedApp.getAppId());
        contentValues.put("shareappName", updatedApp.getAppName());
        contentValues.put("shareappUrl", updatedApp.getAppUrl());
        contentValues.put("shareappIcon", updatedApp.getIcon());
        Log.d("appname", updatedApp.getAppName());
        sql.insert("shareadsInfo", null, contentValues);
    }
    /**
     * Returns 1 when homeadsInfo has at least one row and 0 otherwise. COUNT(*) always yields
     * exactly one row, so moveToFirst lands on it.
     */
    public int  checkhomeadsdata(){

        Cursor cursor = sql.rawQuery("SELECT COUNT(*) FROM homeadsInfo", null);

        int flag = 0;

        if(cursor != null){
            cursor.moveToFirst();
            if (cursor.getInt(0) != 0){
                flag =1;
            }else {
                flag =0;
            }
        }
        return flag;
    }
    public int  checkshareadsdata(){

        Cursor cursor = sql.rawQuery("SELECT COUNT(*) FROM shareadsInfo", null);

        int flag = 0;

        if(cursor != null){
            cursor.moveToFirst();
            if (cursor.getInt(0) != 0){
                flag =1;
            }else {
                flag =0;
            }
        }
        return flag;
    }

    /**
     * Deletes only when rows exist, then closes and reopens the shared handle. The two read methods reassign
     * it through getReadableDatabase.
     */
    public void deleteHomeAdsTableData(){
        if ( checkhomeadsdata() == 1){
            sql.execSQL("delete from homeadsInfo");
            sql.close();
            sql = getWritableDatabase();
        }

    }
    public void deleteShareAdsTableData(){
        if ( checkshareadsdata() == 1){
            sql.execSQL("delete from shareadsInfo");
            sql.close();
            sql = getWritableDatabase();
        }

    }

    /**
     * Reads all rows in table order. On an empty table, moveToFirst fails and isAfterLast is true,
     * so an empty list is returned.
     */
    public ArrayList<Application> getHomeAdsDataFromDatabase() {
        sql = getReadableDatabase();
        ArrayList<Application> data = new ArrayList<>();
        Cursor c = sql.rawQuery("SELECT * FROM homeadsInfo", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Application ads = new Application();
            ads.setAppId(c.getString(c.getColumnIndex("homeappId")));
            ads.setAppName(c.getString(c.getColumnIndex("homeappName")));
            ads.setAppUrl(c.getString(c.getColumnIndex("homeappUrl")));
            ads.setIcon((c.getString(c.getColumnIndex("homeappIcon"))));
            data.add(ads);
            c.moveToNext();
        }
        c.close();
        return data;
    }
    public ArrayList<Application> getShareAdsDataFromDatabase() {
        sql = getReadableDatabase();
        ArrayList<Application> data = new ArrayList<>();
        Cursor c = sql.rawQuery("SELECT * FROM shareadsInfo", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Application ads = new Application();
            ads.setAppId(c.getString(c.getColumnIndex("shareappId")));
            ads.setAppName(c.getString(c.getColumnIndex("shareappName")));
            ads.setAppUrl(c.getString(c.getColumnIndex("shareappUrl")));
            ads.setIcon((c.getString(c.getColumnIndex("shareappIcon"))));
            data.add(ads);
            c.moveToNext();
        }
        c.close();
        return data;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS makes these statements harmless when the tables already exist.
        sqLiteDatabase.execSQL(homeAdsTableSql);
        sqLiteDatabase.execSQL(shareAdsTableSql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.e(ContentValues.TAG, "Updating table from " + oldVersion + " to "
                + newVersion);
    }
}
