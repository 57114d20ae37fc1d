/*
 * Creates and upgrades the app's SQLite database and hands out connections to it. getDatabase
 * opens one writable connection lazily and keeps it in a static field, building a helper only when
 * that connection is absent or closed. openDatabase opens a further connection on the same file
 * path. onCreate builds four tables inline plus one from AirConditionerSQLite. onUpgrade drops
 * tables by name and then calls onCreate, so raising the version discards their rows.
 */
package com.selrorex.ems.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrorex.ems.database.AirConditionerSQLite;

public class EmsSQLiteHelper extends SQLiteOpenHelper  {
    private static final String DB_NAME = "EMS_DB";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database the next time it
     * is opened.
     */
    private static final int DB_VERSION = 2;

    /**
     * One connection shared by every caller but those that use openDatabase; it is reopened only
     * when missing or closed.
     */
    private static SQLiteDatabase db = null;

    /**
     * Accepts any name and version, but getDatabase always passes DB_NAME, no cursor factory and
     * DB_VERSION.
     */
    public EmsSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static SQLiteDatabase getDatabase(Context context){
        // A closed connection is replaced rather than reused, because operations on a closed
        // SQLiteDatabase throw IllegalStateException.
        if(db == null || !db.isOpen()){
            EmsSQLiteHelper helper = new EmsSQLiteHelper(context, DB_NAME, null, DB_VERSION);
            // On first open this runs onCreate, or onUpgrade when the stored version is lower,
            // before returning.
            db = helper.getWritableDatabase();
        }

        return db;
    }

    /**
     * A connection of the caller's own on the same file, for a caller that closes what it opens;
     * closing it leaves the shared one open.
     */
    public static SQLiteDatabase openDatabase(Context context) {
        // Calls getDatabase first so the file exists and its schema is current before the second
        // connection is opened by path.
        return SQLiteDatabase.openDatabase(getDatabase(context).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE attribute_mapping ( ")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("dev_type TEXT NOT NULL, ")
                .append("attribute_list TEXT NOT NULL ); ");
        db.execSQL(sb.toString());

        // The builder is emptied between statements because each execSQL call runs a single
        // statement.
        sb.delete(0, sb.length());
        sb.append("CREATE TABLE group_info_cache ( ")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("group_id INTEGER NOT NULL, ")
                .append("parent_group_id INTEGER NOT NULL, ")
                .append("group_name TEXT NOT NULL, ")
                .append("group_type TEXT NOT NULL, ")
                .append("guide TEXT NOT NULL, ")
                .append("carbon_emission DOUBLE NOT NULL, ")
                .append("electricity_cost DOUBLE NOT NULL, ")
                .append("timezone TEXT NOT NULL); ");
        db.execSQL(sb.toString());

        sb.delete(0, sb.length());
        sb.append("CREATE TABLE air_control ( ")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("device_id TEXT NOT NULL, ")
                .append("ir_device_number INTEGER NOT NULL, ")
                .append("power INTEGER NOT NULL, ")
                .append("mode INTEGER NOT NULL,")
                .append("fan INTEGER NOT NULL, ")
                .append("temperature INTEGER NOT NULL ); ");
        db.execSQL(sb.toString());

        sb.delete(0, sb.length());
        // Unlike the other inline tables, this one uses IF NOT EXISTS and names its key column id
        // rather than _id.
        sb.append("CREATE TABLE IF NOT EXISTS favorite_device ( ")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("user_id TEXT NOT NULL, ")
                .append("device_id TEXT NOT NULL, ")
                .append("device_category TEXT NOT NULL, ")
                .append("device_ext_type TEXT NOT NULL, ")
                .append("group_id TEXT NOT NULL);");
        db.execSQL(sb.toString());

        db.execSQL(AirConditionerSQLite.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS attribute_mapping");
        db.execSQL(sb.toString());

        sb.delete(0, sb.length());
        sb.append("DROP TABLE IF EXISTS group_info_cache");
        db.execSQL(sb.toString());

        sb.delete(0, sb.length());
        sb.append("DROP TABLE IF EXISTS air_control");
        db.execSQL(sb.toString());

        sb.delete(0, sb.length());
        sb.append("DROP TABLE IF EXISTS favorite_device");
        db.execSQL(sb.toString());

        sb.delete(0, sb.length());
        sb.append("DROP TABLE IF EXISTS AIR_CONDITIONER_CONTROL");
        db.execSQL(sb.toString());

        // Without the drops above, the plain CREATE TABLE statements in onCreate would fail on
        // tables that already exist.
        onCreate(db);
    }

    @Override
    public String getDatabaseName() {
        return super.getDatabaseName();
    }
}
