/*
 * Records pairs of table name and tag so callers can test whether a pair was stored earlier.
 * insert adds a row without checking for an existing one. checkExists reports whether at least one
 * matching row is present, and each call opens and closes the database.
 */
package com.selrorex.ems.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrorex.ems.data.EmsSQLiteHelper;

public class DBRecordSQLite extends BaseSQLite {
	public static final String TABLE_NAME_DB_RECORD = "DB_RECORD";
	
	public static final String COLUMN_KEY_ID = "_id";
	public static final String COLUMN_KEY_TABLE_NAME = "TABLE_NAME";
	public static final String COLUMN_KEY_TAG = "TAG";
	
	private static DBRecordSQLite mInstance = null;
	/**
	 * TABLE_NAME and TAG are both required, so insert stores no row when either argument is null.
	 */
	public static final String CREATE_TABLE_DB_RECORD = String.format(
			"CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "%s TEXT NOT NULL,%s TEXT NOT NULL);",
			TABLE_NAME_DB_RECORD,
			COLUMN_KEY_ID,
			COLUMN_KEY_TABLE_NAME,
			COLUMN_KEY_TAG);
	
	/**
	 * Lazily builds one shared instance, and creating it also makes sure the table exists.
	 */
	public static DBRecordSQLite getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBRecordSQLite(context);
		}
		
		return mInstance;
	}
	
	public DBRecordSQLite(Context context) {
		super(context);
		
		SQLiteDatabase db = EmsSQLiteHelper.openDatabase(mContext);
		db.execSQL(CREATE_TABLE_DB_RECORD);
		db.close();
	}
	
	public void insert(String table,String tag){
		SQLiteDatabase db = EmsSQLiteHelper.openDatabase(mContext);
		ContentValues values=new ContentValues();
		values.put(COLUMN_KEY_TABLE_NAME, table);
		values.put(COLUMN_KEY_TAG, tag);
		db.insert(TABLE_NAME_DB_RECORD, null, values);
		db.close();
	}
	
	public boolean checkExists(String table,String tag){
		boolean result=false;
		SQLiteDatabase db = EmsSQLiteHelper.openDatabase(mContext);
		// Both values are bound as parameters and must match in the same row. Duplicate rows from
		// repeated inserts still give true.
		String sql=String.format("SELECT * FROM %s WHERE %s = ? AND %s = ?;",
								TABLE_NAME_DB_RECORD,
								COLUMN_KEY_TABLE_NAME,
								COLUMN_KEY_TAG);
		Cursor csr=db.rawQuery(sql, new String[]{String.valueOf(table), String.valueOf(tag)});
		result=(csr.getCount()!=0);
		csr.close();
		db.close();
		return result;
	}
}
