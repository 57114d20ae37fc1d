/*
 * Keeps the latest control settings of each air-conditioner device (power status, mode and
 * temperature) in one table keyed by device_id. insert works as an update-or-add, and
 * getControlModel reads the stored row back into an AirConControlModel. Each call opens and closes
 * the database.
 */
package com.selrorex.ems.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrorex.ems.data.EmsSQLiteHelper;
import com.selrorex.ems.model.AirConControlModel;

public class AirConditionerSQLite extends BaseSQLite {
	public static final String TABLE_NAME = "AIR_CONDITIONER_CONTROL";
	
	public static final String COLUMN_KEY_ID = "_id";
	public static final String COLUMN_KEY_DEVICE_ID = "device_id";
	public static final String COLUMN_KEY_POWER_STATUS = "power_status";
	public static final String COLUMN_KEY_MODE_ATTRIBUTE = "mode_attribute";
	public static final String COLUMN_KEY_TEMPERATURE = "temperature";
	
	private static AirConditionerSQLite mInstance = null;
	/**
	 * In the control table, power_status and temperature default to 0, and device_id and
	 * mode_attribute may not be null.
	 */
	public static final String CREATE_TABLE = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT NOT NULL,%s INTEGER DEFAULT 0,%s TEXT NOT NULL,%s INTEGER DEFAULT 0);",
			TABLE_NAME,
			COLUMN_KEY_ID,
			COLUMN_KEY_DEVICE_ID,
			COLUMN_KEY_POWER_STATUS,
			COLUMN_KEY_MODE_ATTRIBUTE,
			COLUMN_KEY_TEMPERATURE);
	
	/**
	 * Lazily builds one shared instance, keeping the Context from the first call.
	 */
	public static AirConditionerSQLite getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AirConditionerSQLite(context);
		}
		
		return mInstance;
	}
	
	public AirConditionerSQLite(Context context) {
		super(context);
	}
	
	public void insert(String deviceId,int powerStatus,String modeAttribute,int temperature){
		SQLiteDatabase db = EmsSQLiteHelper.getDatabase(mContext);
		String deviceIdSelectSql = String.format("SELECT %s FROM %s WHERE %s = ?;",
				COLUMN_KEY_DEVICE_ID,
				TABLE_NAME,
				COLUMN_KEY_DEVICE_ID);
		// The cursor is only used for its row count and is closed once counted.
		Cursor idCursor = db.rawQuery(deviceIdSelectSql, new String[]{String.valueOf(deviceId)});
		ContentValues values=new ContentValues();
		int csrCount=idCursor.getCount();
		idCursor.close();
		values.put(COLUMN_KEY_DEVICE_ID, deviceId);
		values.put(COLUMN_KEY_POWER_STATUS, powerStatus);
		values.put(COLUMN_KEY_MODE_ATTRIBUTE, modeAttribute);
		values.put(COLUMN_KEY_TEMPERATURE, temperature);
		// update the existing row for this device, otherwise add a new one
		if(csrCount>0){
			// The update touches every row whose device_id matches, so every stored copy for that
			// device gets the new values.
			db.update(TABLE_NAME, values,
					String.format("%s = ?",COLUMN_KEY_DEVICE_ID), new String[]{String.valueOf(deviceId)});
		}else{
			db.insert(TABLE_NAME, null, values);
		}
		db.close();
	}
	
	public AirConControlModel getControlModel(String deviceId){
		AirConControlModel result=null;
		SQLiteDatabase db = EmsSQLiteHelper.getDatabase(mContext);
		String sql=String.format("SELECT * FROM %s WHERE %s = ?;",TABLE_NAME,COLUMN_KEY_DEVICE_ID);
		Cursor csr=db.rawQuery(sql, new String[]{String.valueOf(deviceId)});
		int count=csr.getCount();
		// With no stored row the method returns null. Otherwise the cursor is moved to the first
		// match before it is handed to the model, and it is closed afterwards.
		if(count>0){
			csr.moveToFirst();
			result=new AirConControlModel(csr);
		}
		csr.close();
		db.close();
		return result;
	}
}
