/*
 * Caches group records in group_info_cache: ids, parent id, name, type, guide text, two doubles
 * and a timezone. The constructor fetches the database through EmsSQLiteHelper.getDatabase. It
 * also adds missing expected columns when the live table's column count differs from nine. Rows go
 * in through insert, which fills defaults for empty or null fields, and come back through
 * getRecord, which reads by column position.
 */
package com.selrorex.ems.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selrorex.ems.data.EmsSQLiteHelper;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupInfoCacheDAO {
    public static final String TABLE_NAME = "group_info_cache";

    public static final String KEY_ID = "_id";
    public static final String GROUP_ID = "group_id";
    public static final String PARENT_GROUP_ID = "parent_group_id";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_TYPE = "group_type";
    public static final String GUIDE = "guide";
    public static final String CARBON_EMISSION = "carbon_emission";
    public static final String ELECTRICITY_COST = "electricity_cost";
    public static final String TIMEZONE = "timezone";

    /**
     * Column order must match getRecord's positions 0 to 8 and the keys of classColumnMap.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " ( " + KEY_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + GROUP_ID
            + " INTEGER NOT NULL, " + PARENT_GROUP_ID
            + " INTEGER NOT NULL, " + GROUP_NAME
            + " TEXT NOT NULL, " + GROUP_TYPE
            + " TEXT NOT NULL, " + GUIDE
            + " TEXT NOT NULL, " + CARBON_EMISSION
            + " DOUBLE NOT NULL, " + ELECTRICITY_COST
            + " DOUBLE NOT NULL, " + TIMEZONE
            + " TEXT NOT NULL" + "); ";

    private SQLiteDatabase db;

    public GroupInfoCacheDAO(Context context) {
        this.db = EmsSQLiteHelper.getDatabase(context);

        // 加入新款後，可能會需要加入新欄位
        HashMap<Integer, String> classColumnMap = new HashMap<>();
        classColumnMap.put(0, KEY_ID);
        classColumnMap.put(1, GROUP_ID);
        classColumnMap.put(2, PARENT_GROUP_ID);
        classColumnMap.put(3, GROUP_NAME);
        classColumnMap.put(4, GROUP_TYPE);
        classColumnMap.put(5, GUIDE);
        classColumnMap.put(6, CARBON_EMISSION);
        classColumnMap.put(7, ELECTRICITY_COST);
        classColumnMap.put(8, TIMEZONE);

        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        String[] names = c.getColumnNames();
        c.close();
        // Only a count mismatch starts the repair; a table with exactly nine columns is not
        // checked by name.
        if (names.length != classColumnMap.size()) {
            // Drops each expected name present in the table, wherever it sits. Whatever remains
            // is added.
            for (int i = 0; i < names.length; i++) {
                String columnName = names[i];
                // Example: a table lacking only timezone has eight names, so 8 != 9. This loop
                // removes eight values, leaving {8: timezone}, and one ALTER adds it.
                classColumnMap.values().remove(columnName);
            }

            for (Map.Entry<Integer, String> entry : classColumnMap.entrySet()) {
                String classColumn = entry.getValue();
                // Every added column is TEXT, whatever type CREATE_TABLE gives it, and the ''
                // default satisfies NOT NULL for existing rows.
                db.execSQL(new StringBuilder()
                        .append("ALTER TABLE ")
                        .append(TABLE_NAME)
                        .append(" ADD ")
                        .append(classColumn)
                        .append(" TEXT NOT NULL DEFAULT ")
                        .append("''")
                        .toString());
            }
        }
    }

    public void open(Context context) {
        this.db = EmsSQLiteHelper.getDatabase(context);
    }

    public void close() {
        this.db.close();
    }

    public GroupInfoCacheDto insert(GroupInfoCacheDto groupInfoCacheDto) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(GROUP_ID, groupInfoCacheDto.getGroup_id());
        initialValues.put(PARENT_GROUP_ID, groupInfoCacheDto.getParentGroupId());
        initialValues.put(GROUP_NAME, groupInfoCacheDto.getGroup_name());
        initialValues.put(GROUP_TYPE, groupInfoCacheDto.getGroup_type());
        // Empty guide becomes "", a null BigDecimal becomes 0, and an empty timezone becomes
        // "GMT+08:00". Name and type get no default.
        initialValues.put(GUIDE, TextUtils.isEmpty(groupInfoCacheDto.getGuide()) ? "" : groupInfoCacheDto
                .getGuide());
        initialValues.put(CARBON_EMISSION, groupInfoCacheDto.getCarbon_emission() != null ? groupInfoCacheDto
                .getCarbon_emission().doubleValue() : 0);
        initialValues.put(ELECTRICITY_COST, groupInfoCacheDto.getElectricity_cost() != null ? groupInfoCacheDto
                .getElectricity_cost().doubleValue() : 0);
        initialValues.put(TIMEZONE, TextUtils.isEmpty(groupInfoCacheDto.getTimezone()) ? "GMT+08:00"
                : groupInfoCacheDto.getTimezone());

        long insertId = this.db.insert(TABLE_NAME, null, initialValues);
        // Holds the new row id, or -1 when SQLiteDatabase.insert fails, for example on a null name
        // violating NOT NULL.
        groupInfoCacheDto.set_id(insertId);
        return groupInfoCacheDto;
    }

    public List<GroupInfoCacheDto> getAll() {
        List<GroupInfoCacheDto> retval = new ArrayList<>();
        Cursor cursor = this.db.query(TABLE_NAME, null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            retval.add(getRecord(cursor));
        }
        cursor.close();
        return retval;
    }

    /**
     * True only if rows were removed, so an already empty table gives false.
     */
    public boolean deleteAll() {
        return this.db.delete(TABLE_NAME, null, null) > 0;
    }

    /**
     * BigDecimal.valueOf(double) goes through Double.toString, so a stored 0.1 comes back as 0.1
     * rather than its long binary expansion.
     */
    public GroupInfoCacheDto getRecord(Cursor cursor) {
        GroupInfoCacheDto record = new GroupInfoCacheDto();
        record.set_id(cursor.getLong(0));
        record.setGroup_id(cursor.getInt(1));
        record.setParentGroupId(cursor.getInt(2));
        record.setGroup_name(cursor.getString(3));
        record.setGroup_type(cursor.getString(4));
        record.setGuide(cursor.getString(5));
        record.setCarbon_emission(BigDecimal.valueOf(cursor.getDouble(6)));
        record.setElectricity_cost(BigDecimal.valueOf(cursor.getDouble(7)));
        record.setTimezone(cursor.getString(8));
        return record;
    }

    /**
     * The cursor is closed before returning. COUNT(*) gives one row.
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
