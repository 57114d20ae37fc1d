/*
 * Response holding a list of notification contacts.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.NotifyDTO;

import java.util.List;

public class ContactListResponse extends BaseResponse {

    /**
     * Gson reads either "notify_list" or "data" into this list and writes "notify_list" when
     * serializing; it stays null if neither key appears.
     */
    @SerializedName(value = "notify_list", alternate = {"data"})
    private List<NotifyDTO> notifyList = null;

    public List<NotifyDTO> getNotifyList() {
        return notifyList;
    }

    public void setNotifyList(List<NotifyDTO> notifyList) {
        this.notifyList = notifyList;
    }

}
