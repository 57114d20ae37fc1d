/*
 * Response listing event logs, read from either "event_log_list" or "data" in the JSON; the list
 * stays null when both are absent.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.EventDTO;

import java.util.List;

public class EventLogListResponse extends BaseResponse {

    @SerializedName(value = "event_log_list", alternate = {"data"})
    private List<EventDTO> eventLogList = null;

    public List<EventDTO> getEventLogList() {
        return eventLogList;
    }

}
