package com.selrorex.ems.vo.schedule;

import android.os.Parcel;

/**
 * Reply of deleting a schedule. Same shape as ScheduleInfoResponse (status, err, schedule_info,
 * whose result is "0" when the delete succeeded).
 */
public class DeleteScheduleResponse extends ScheduleInfoResponse {

    protected DeleteScheduleResponse(Parcel in) {
        super(in);
    }
}
