/*
 * Stores one attribute-list string per device-type string in table attribute_mapping. Each read
 * turns cursor rows into AttributesDto objects through getRecord. The database handle comes from
 * EmsSQLiteHelper.getDatabase in the constructor, and open replaces it with a fresh call.
 * CREATE_TABLE is only a DDL string; nothing in this class runs it.
 */
package com.selrorex.ems.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrorex.ems.data.EmsSQLiteHelper;
import com.selrorex.ems.data.dto.AttributesDto;

import java.util.ArrayList;
import java.util.List;

public class AttributesDAO {
	
	public static final String TABLE_NAME = "attribute_mapping";
	
	public static final String KEY_ID = "_id";
	public static final String DEV_TYPE = "dev_type";
	public static final String ATTRIBUTE_LIST = "attribute_list";
	
	/**
	 * The column order here (_id, dev_type, attribute_list) must stay as it is, because getRecord
	 * reads columns by position 0, 1 and 2.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME +" ( "+
            KEY_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            DEV_TYPE + " TEXT NOT NULL, "+
            ATTRIBUTE_LIST + " TEXT NOT NULL"+
            "); ";
	
	private SQLiteDatabase db;
	
	public AttributesDAO(Context context)
	{
		this.db = EmsSQLiteHelper.getDatabase(context);
	}
	public void open(Context context) {
		this.db = EmsSQLiteHelper.getDatabase(context);
	}
	
	public boolean isOpen() {
		return this.db.isOpen();
	}
	public void close() {
		this.db.close();
	}
	
	/**
	 * Writes only the two data columns, so SQLite assigns _id. The returned row id, or -1 if the
	 * insert fails, is stored back into the same dto that is returned.
	 */
	public AttributesDto insert(AttributesDto AttributesDto){
		ContentValues initialValues = new ContentValues();
		initialValues.put(DEV_TYPE, AttributesDto.getDev_type());
		initialValues.put(ATTRIBUTE_LIST, AttributesDto.getAttribute_list());
		 
		long insertId = this.db.insert(TABLE_NAME, null, initialValues);
		AttributesDto.set_id(insertId);
		return AttributesDto;
	}
	public boolean deleteAll() {
		return this.db.delete(TABLE_NAME, null, null) > 0;
	}
	/**
	 * Matches the row by the dto's _id. The result is true only if at least one row changed, so an
	 * id not in the table gives false.
	 */
	public boolean update(AttributesDto AttributesDto) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(DEV_TYPE, AttributesDto.getDev_type());
		updateValues.put(ATTRIBUTE_LIST, AttributesDto.getAttribute_list());
		 
		String where = KEY_ID + "=" + AttributesDto.get_id();
		return this.db.update(TABLE_NAME, updateValues, where, null) > 0;
	}
	/**
	 * dev_type is bound as a parameter. String.valueOf turns a null argument into the text "null",
	 * which then matches only a row holding that literal.
	 */
	public boolean deleteByDevType(String dev_type) {
		String where = DEV_TYPE + "=?";
		return this.db.delete(TABLE_NAME, where, new String[]{String.valueOf(dev_type)}) > 0;
	}
	public List<AttributesDto> getAll() {
		List<AttributesDto> retval = new ArrayList<AttributesDto>();
		Cursor cursor = this.db.query(TABLE_NAME, null, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			retval.add(getRecord(cursor));
		}
		cursor.close();
		return retval;
	}
	/**
	 * No unique constraint and no ORDER BY, so with several rows of the same dev_type the one
	 * returned is whichever SQLite yields first. No match gives null.
	 */
	public AttributesDto getByDevType(String dev_type){
		String where = DEV_TYPE + "=?";
		Cursor cursor = this.db.query(TABLE_NAME, null, where, new String[]{String.valueOf(dev_type)}, null, null, null, null);
		AttributesDto AttributesDto = null;
		if (cursor.moveToFirst()) {
			AttributesDto =  getRecord(cursor);
		}
		cursor.close();
		return AttributesDto;
	}
	 
	/**
	 * Relies on a query with a null projection returning the table's columns in declared order.
	 */
	public AttributesDto getRecord(Cursor cursor) {
		AttributesDto record = new AttributesDto();
		record.set_id(cursor.getLong(0));
		record.setDev_type(cursor.getString(1));
		record.setAttribute_list(cursor.getString(2));
		
		return record;
	}

	/**
	 * COUNT(*) always yields one row; the loop just keeps its value. The cursor is closed
	 * before returning.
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
}
