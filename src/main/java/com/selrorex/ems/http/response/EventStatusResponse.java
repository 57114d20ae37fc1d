/*
 * Response carrying a single event log read from the "event_log" key, which stays null if the
 * reply omits it.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.EventDTO;

public class EventStatusResponse extends BaseResponse {

    @SerializedName("event_log")
    private EventDTO eventLog = null;

    public EventDTO getEventLog() {
        return eventLog;
    }

}
