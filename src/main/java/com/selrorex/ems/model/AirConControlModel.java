/*
 * Holds the control state of one air conditioner, built through Lombok's builder, setters or
 * constructors, or read from the current row of a database cursor.
 */
package com.selrorex.ems.model;

import android.database.Cursor;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AirConControlModel {

    private String deviceId = null;

    private int powerStatus = 0;

    private String modeAttributeId = null;

    private int temperature = 0;

    /**
     * A null cursor returns at once, leaving the null and zero field defaults; otherwise the
     * caller must already have moved the cursor onto a row.
     */
    public AirConControlModel(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
        powerStatus = cursor.getInt(cursor.getColumnIndex("power_status"));
        modeAttributeId = cursor.getString(cursor.getColumnIndex("mode_attribute"));
        temperature = cursor.getInt(cursor.getColumnIndex("temperature"));
    }

}
