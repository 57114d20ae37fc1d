package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.DeviceDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts rule ids either at the top level as "rule_ids" or nested under "data".
 */
public class RuleIdsResponse extends BaseResponse {

    @SerializedName("device")
    private DeviceDTO device = null;
    @SerializedName("rule_ids")
    private List<Long> ruleIds = new ArrayList<Long>();

    public Data data;

    public DeviceDTO getDevice() {
        return device;
    }

    /**
     * Prefers the top-level list; when it is empty, falls back to data, or returns an empty list if
     * "data" was also absent.
     */
    public List<Long> getRuleIds() {
        if (!ruleIds.isEmpty()) {
            return ruleIds;
        }
        if (data == null) {
            return new ArrayList<Long>();
        }
        return data.ruleIds;
    }


    public static class Data {
        public String deviceId;
        public List<Long> ruleIds = new ArrayList<Long>();
    }
}
