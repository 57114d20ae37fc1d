/*
 * Parses history as data.history, a list of attributes, each with an id, name, unit and
 * time-stamped values.
 */
package com.selrorex.ems.http.response.common;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.response.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

public class DeviceHistoricalResponse extends BaseResponse {

    @SerializedName("data")
    public Data data;

    public class HistoricalValue {
        public long reportTime;
        public long updateTime;
        /**
         * BigDecimal keeps the number's decimal digits as sent instead of rounding them through a
         * double.
         */
        public BigDecimal value = BigDecimal.ZERO;
    }

    public class Historical {
        public String attrId;
        public String name;
        public String unit;
        public List<HistoricalValue> values;
    }

    public class Data {
        public List<Historical> history;
    }
}
