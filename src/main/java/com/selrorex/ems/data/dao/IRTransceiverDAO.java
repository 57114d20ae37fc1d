/*
 * Persists integer power, mode, fan and temperature settings in table air_control, keyed by a
 * device id string plus an IR device number. The handle comes from EmsSQLiteHelper.getDatabase
 * once, in the constructor. close closes it, and no method here fetches a handle again. Writes and
 * reads pass through AirControlDto, and getRecord rebuilds each row by column position.
 */
package com.selrorex.ems.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrorex.ems.data.EmsSQLiteHelper;
import com.selrorex.ems.data.dto.AirControlDto;

import java.util.ArrayList;
import java.util.List;

public class IRTransceiverDAO {
	
	public static final String TABLE_NAME = "air_control";
	
	public static final String KEY_ID = "_id";
	public static final String DEVICE_ID = "device_id";
	public static final String IR_DEVICE_NUMBER = "ir_device_number";
	public static final String POWER = "power";
	public static final String MODE = "mode";
	public static final String FAN = "fan";
	public static final String TEMPERATURE = "temperature";
	
	/**
	 * Column order must match getRecord's positions 0 to 6.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME +" ( "+
            KEY_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            DEVICE_ID + " TEXT NOT NULL, "+
            IR_DEVICE_NUMBER + " INTEGER NOT NULL, "+
            POWER + " INTEGER NOT NULL, "+
            MODE + " INTEGER NOT NULL,"+
            FAN + " INTEGER NOT NULL, "+
            TEMPERATURE + " INTEGER NOT NULL"+
            "); ";
	
	private SQLiteDatabase db;
	
	public IRTransceiverDAO(Context context)
	{
		this.db = EmsSQLiteHelper.getDatabase(context);
	}
	public void close() {
		this.db.close();
	}
	
	/**
	 * _id is not written, so any id the dto carries is ignored. It is then overwritten with the
	 * new row id, or -1 on failure.
	 */
	public AirControlDto insert(AirControlDto AirControlDto){
		ContentValues initialValues = new ContentValues();
		initialValues.put(DEVICE_ID, AirControlDto.getDevice_id());
		initialValues.put(IR_DEVICE_NUMBER, AirControlDto.getIr_device_number());
		initialValues.put(POWER, AirControlDto.getPower());
		initialValues.put(MODE, AirControlDto.getMode());
		initialValues.put(FAN, AirControlDto.getFan());
		initialValues.put(TEMPERATURE, AirControlDto.getTemperature());
 
		long insertId = this.db.insert(TABLE_NAME, null, initialValues);
		AirControlDto.set_id(insertId);
		return AirControlDto;
	}

	/**
	 * Matches by the dto's _id and returns true only when a row changed.
	 */
	public boolean update(AirControlDto AirControlDto) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(DEVICE_ID, AirControlDto.getDevice_id());
		updateValues.put(IR_DEVICE_NUMBER, AirControlDto.getIr_device_number());
		updateValues.put(POWER, AirControlDto.getPower());
		updateValues.put(MODE, AirControlDto.getMode());
		updateValues.put(FAN, AirControlDto.getFan());
		updateValues.put(TEMPERATURE, AirControlDto.getTemperature());

		String where = KEY_ID + "=" + AirControlDto.get_id();
		return this.db.update(TABLE_NAME, updateValues, where, null) > 0;
	}
	/**
	 * True only if a row with that id existed and was removed.
	 */
	public boolean delete(long id) {
		String where = KEY_ID + "=" + id;
		return this.db.delete(TABLE_NAME, where, null) > 0;
	}
	public List<AirControlDto> getAll() {
		List<AirControlDto> retval = new ArrayList<AirControlDto>();
		Cursor cursor = this.db.query(TABLE_NAME, null, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			retval.add(getRecord(cursor));
		}
		cursor.close();
		return retval;
	}
	/**
	 * device_id is bound as a parameter, and the int is placed directly into the clause. With no
	 * ORDER BY, the first of several matches is whichever SQLite yields; no match gives null.
	 */
	public AirControlDto getAirControlByDeviceId(String device_id, int ir_device_number){
		String where = DEVICE_ID + "=? and " + IR_DEVICE_NUMBER + "=" + ir_device_number;
		Cursor cursor = this.db.query(TABLE_NAME,
				null, where, new String[]{String.valueOf(device_id)}, null, null, null,
				null);
		AirControlDto AirControlDto = null;
		if (cursor.moveToFirst()) {
			AirControlDto= getRecord(cursor);
		}
		cursor.close();
		return AirControlDto;
	}	
	/**
	 * Runs the same query as getAirControlByDeviceId and reports only whether any row matched.
	 */
	public boolean checkInsertByDeviceIdAndIRId(String device_id, int ir_device_number){
		String where = DEVICE_ID + "=? and " + IR_DEVICE_NUMBER + "=" + ir_device_number;
		Cursor cursor = this.db.query(TABLE_NAME, null, where, new String[]{String.valueOf(device_id)}, null, null, null, null);
		AirControlDto AirControlDto = null;
		if (cursor.moveToFirst()) {
			AirControlDto =  getRecord(cursor);
		}
		cursor.close();
		if (AirControlDto== null)
			return false;
		else
			return true;
	}
	/**
	 * Returns null when no row has that id.
	 */
	public AirControlDto getById(long id) {
		String where = KEY_ID + "=" + id;
		Cursor cursor = this.db.query(TABLE_NAME, null, where, null, null, null, null, null);
		AirControlDto AirControlDto = null;
		if (cursor.moveToFirst()) {
			AirControlDto = getRecord(cursor);
		}
		cursor.close();
		return AirControlDto;
	}
	 
	public AirControlDto getRecord(Cursor cursor) {
		AirControlDto record = new AirControlDto();
		record.set_id(cursor.getLong(0));
		record.setDevice_id(cursor.getString(1));
		record.setIr_device_number(cursor.getInt(2));
		record.setPower(cursor.getInt(3));
		record.setMode(cursor.getInt(4));
		record.setFan(cursor.getInt(5));
		record.setTemperature(cursor.getInt(6));
		return record;
	}

	/**
	 * The cursor is closed before returning. COUNT(*) yields a single row.
	 */
	public int getCount() {
		String sql = "SELECT COUNT(*) FROM " + TABLE_NAME;
		Cursor cursor = this.db.rawQuery(sql, null);
		int count = 0;
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	/**
	 * Inserts one fixed record. Through insert, the record gets the next row id rather than the
	 * first constructor argument.
	 */
	public void sample(){
		insert(new AirControlDto(1L, "deviceyest", 2, 3,4,5,6));
	}
}
