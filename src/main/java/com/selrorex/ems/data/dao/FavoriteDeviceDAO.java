/*
 * Keeps each user's favorite devices per group in table favorite_device. The user id is written
 * through Util.AESEncrypt, and lookups pass the encrypted form of the given id, so matching
 * depends on the encryption giving the same output for the same input. Every public method opens
 * the database, works on it and closes it before returning. The private getAll and getRecord run
 * inside such a window. Construction creates the table or runs two one-time migrations.
 */
package com.selrorex.ems.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.selrorex.ems.data.EmsSQLiteHelper;
import com.selrorex.ems.data.dto.FavoriteDeviceDto;
import com.selrorex.ems.database.BaseSQLite;
import com.selrorex.ems.database.DBRecordSQLite;
import com.selrorex.ems.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDeviceDAO extends BaseSQLite {

    public static final String TABLE_NAME = "favorite_device";

    private static final String KEY_ID = "id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DEVICE_CATEGORY = "device_category";
    private static final String KEY_DEVICE_EXT_TYPE = "device_ext_type";
    private static final String KEY_GROUP_ID = "group_id";

    /**
     * Same DDL that init runs; IF NOT EXISTS makes a repeat run harmless.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " ( " + KEY_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_USER_ID
            + " TEXT NOT NULL, " + KEY_DEVICE_ID
            + " TEXT NOT NULL, " + KEY_DEVICE_CATEGORY
            + " TEXT NOT NULL, " + KEY_DEVICE_EXT_TYPE
            + " TEXT NOT NULL, " + KEY_GROUP_ID
            + " TEXT NOT NULL" + ");";

    /**
     * Set by open and closed by close, so it is usable only between the two calls within one
     * method.
     */
    private SQLiteDatabase db;

    public FavoriteDeviceDAO(Context context) {
        super(context);
        init();
    }

    /**
     * Any SQLiteException in this sequence is printed and swallowed, so the constructor still
     * returns.
     */
    private void init() {
        try {
            open();
            Cursor favoriteDeviceCheckCursor = db.
                    rawQuery("SELECT * FROM " + TABLE_NAME, null);
            if (favoriteDeviceCheckCursor == null) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " + KEY_ID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_USER_ID
                        + " TEXT NOT NULL, " + KEY_DEVICE_ID
                        + " TEXT NOT NULL, " + KEY_DEVICE_CATEGORY
                        + " TEXT NOT NULL, " + KEY_DEVICE_EXT_TYPE
                        + " TEXT NOT NULL, " + KEY_GROUP_ID
                        + " TEXT NOT NULL" + ");");
                close();
            } else {
                favoriteDeviceCheckCursor.close();
                close();
                // Each migration opens and closes its own handle, which is why the probe handle is
                // closed before they run.
                update20190904();
                update20200515();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 將favorite_device加上DEVICE_EXT_TYPE與GROUP_ID欄位
     */
    private void update20190904() {
        open();
        String sql = String.format("SELECT * FROM %s LIMIT 1;", TABLE_NAME);
        Cursor cursor = db.rawQuery(sql, null);
        // getColumnIndex gives -1 for an absent column, so each ALTER runs at most once across
        // launches.
        if (cursor.getColumnIndex(KEY_DEVICE_EXT_TYPE) < 0) {
            // SQLite needs a non-null default when adding a NOT NULL column, so existing rows get
            // ''.
            sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT NOT NULL DEFAULT '';",
                    TABLE_NAME,
                    KEY_DEVICE_EXT_TYPE);
            db.execSQL(sql);
        }

        if (cursor.getColumnIndex(KEY_GROUP_ID) < 0) {
            sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT NOT NULL DEFAULT '';",
                    TABLE_NAME,
                    KEY_GROUP_ID);
            db.execSQL(sql);
        }
        cursor.close();
        close();
    }

    /**
     * 將favorite_device有存的USER_ID進行加密
     */
    private void update20200515() {
        // The marker is inserted only after the loop below finishes, so later constructions skip
        // the rewrite.
        if (DBRecordSQLite.getInstance(mContext).checkExists(TABLE_NAME, "202005151635"))
            return;
        // 表示DB沒更新過

        open();
        String sql = String.format("SELECT * FROM %s;", TABLE_NAME);
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // Each row's user_id is replaced in place by its encrypted form, keyed by that row's
            // id.
            long id = cursor.getLong(cursor.getColumnIndex(KEY_ID));
            String user_id = cursor.getString(cursor.getColumnIndex(KEY_USER_ID));

            sql = String.format("UPDATE %s SET %s = '%s' WHERE %s = %s;",
                    TABLE_NAME,
                    KEY_USER_ID,
                    Util.AESEncrypt(mContext, user_id),
                    KEY_ID,
                    id);
            db.execSQL(sql);
        }
        cursor.close();
        close();

        DBRecordSQLite.getInstance(mContext).insert(TABLE_NAME, "202005151635");
    }

    private void open() {
        db = EmsSQLiteHelper.openDatabase(mContext);
    }

    private void close() {
        db.close();
    }

    /**
     * Neither opens nor closes the database; the caller, insert, must already have opened it. User
     * ids come back in stored, encrypted form.
     */
    private List<FavoriteDeviceDto> getAll() {
        List<FavoriteDeviceDto> retval = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            retval.add(getRecord(cursor));
        }
        cursor.close();

        return retval;
    }

    /**
     * Works as an upsert keyed on encrypted user id, group id and device id. For example, if row 5
     * holds the same three values, the dto's id becomes "5" and row 5 is updated with all five
     * columns. Otherwise a new row is inserted. getGroupId and getDeviceId must not be null,
     * because equals is called on them. When several rows match, the last one scanned sets the id.
     */
    public void insert(FavoriteDeviceDto dto) {
        open();
        ContentValues initialValues = new ContentValues();
        boolean isAlreadyExists = false;
        String user_id = Util.AESEncrypt(mContext, dto.getUserId());
        initialValues.put(KEY_USER_ID, user_id);
        initialValues.put(KEY_GROUP_ID, dto.getGroupId());
        initialValues.put(KEY_DEVICE_ID, dto.getDeviceId());
        initialValues.put(KEY_DEVICE_CATEGORY, dto.getDeviceCategory());
        initialValues.put(KEY_DEVICE_EXT_TYPE, dto.getDeviceExtType());

        // check exists
        List<FavoriteDeviceDto> list = getAll();
        for (FavoriteDeviceDto checkDto : list) {
            if (user_id.equals(checkDto.getUserId()) &&
                    dto.getGroupId().equals(checkDto.getGroupId()) &&
                    dto.getDeviceId().equals(checkDto.getDeviceId()))
            {
                isAlreadyExists = true;
                dto.setId(checkDto.getId());
            }
        }

        if (isAlreadyExists)
            db.update(TABLE_NAME, initialValues, String.format("%s = %s", KEY_ID, dto.getId()), null);
        else
            db.insert(TABLE_NAME, null, initialValues);
        close();
    }

    /**
     * 取出我的最愛中的全部
     */
    public List<FavoriteDeviceDto> getAll(String groupId, String userId) {
        // Returns rows for one user and group in ascending id order. Each dto carries the user id
        // as stored, in encrypted form, because getRecord copies the column unchanged.
        open();
        List<FavoriteDeviceDto> retval = new ArrayList<FavoriteDeviceDto>();

        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? ORDER BY %s ASC;",
                TABLE_NAME,
                KEY_USER_ID,
                KEY_GROUP_ID,
                KEY_ID);

        Cursor cursor = db.rawQuery(sql, new String[]{
                String.valueOf(Util.AESEncrypt(mContext, userId)),
                String.valueOf(groupId)});
        while (cursor.moveToNext()) {
            retval.add(getRecord(cursor));
        }
        cursor.close();
        close();

        return retval;
    }

    /**
     * Reads by column name, so the columns appended by the migration are found wherever they sit.
     * The id is read as a string.
     */
    public FavoriteDeviceDto getRecord(Cursor cursor) {
        FavoriteDeviceDto model = new FavoriteDeviceDto();
        model.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
        model.setGroupId(cursor.getString(cursor.getColumnIndex(KEY_GROUP_ID)));
        model.setUserId(cursor.getString(cursor.getColumnIndex(KEY_USER_ID)));
        model.setDeviceId(cursor.getString(cursor.getColumnIndex(KEY_DEVICE_ID)));
        model.setDeviceCategory(cursor.getString(cursor.getColumnIndex(KEY_DEVICE_CATEGORY)));
        model.setDeviceExtType(cursor.getString(cursor.getColumnIndex(KEY_DEVICE_EXT_TYPE)));
        return model;
    }

    /**
     * 取出我的最愛中的筆數
     */
    public int getCount() {
        // Counts every row, across all users and groups.
        open();
        String sql = "SELECT COUNT(*) FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        int count = 0;
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        close();

        return count;
    }

    /**
     * 刪除符合條件之record
     *
     * @param userId
     * @param deviceId
     * @param deviceCategory
     */
    public void deleteData(String userId, String deviceId, String deviceCategory) {
        open();
        // Example: userId "u", deviceId empty and deviceCategory "c" give "user_id=? AND
        // device_category=?" with args [encrypted "u", "c"].
        StringBuilder where = new StringBuilder();
        List<String> whereArgs = new ArrayList<>();
        final String key_pattern = "=?";
        final String key_and = " AND ";
        // A filter is added only for each non-empty argument, and all of them are empty deletes
        // nothing. The first filter added carries no leading " AND ".
        if (!TextUtils.isEmpty(userId)) {
            where.append(KEY_USER_ID);
            where.append(key_pattern);
            // Encrypted so it compares equal to the stored form written by insert.
            whereArgs.add(String.valueOf(Util.AESEncrypt(mContext, userId)));
        }

        if (!TextUtils.isEmpty(deviceId)) {
            if (where.length() > 0)
                where.append(key_and);
            where.append(KEY_DEVICE_ID);
            where.append(key_pattern);
            whereArgs.add(deviceId);
        }

        if (!TextUtils.isEmpty(deviceCategory)) {
            if (where.length() > 0)
                where.append(key_and);
            where.append(KEY_DEVICE_CATEGORY);
            where.append(key_pattern);
            whereArgs.add(deviceCategory);
        }

        if (!TextUtils.isEmpty(where.toString()))
            db.delete(TABLE_NAME, where.toString(), whereArgs.toArray(new String[0]));
        close();
    }

    /**
     * Removes favorites for every user and group, and reports nothing about how many rows went.
     */
    public void deleteAll() {
        open();
        db.delete(TABLE_NAME, null, null);
        close();
    }
}
