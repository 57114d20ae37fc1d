/*
 * Holds motor sensor histories: history lists one History per attribute, with an id, name, unit
 * and a list of Value readings. Each reading carries a float value plus report and update times.
 * All nested fields are private with getters only, so code can read the data but not change it
 * through this class.
 */
package com.selrorex.ems.http.dto;

import java.util.List;

/**
 * 马达内置传感器数据集合。
 */
public class MotorInnerSensorData {
    public class History {
        private long attrId;
        private String name;
        private String unit;

        public class Value {
            /**
             * A float keeps about seven significant digits, so a reading of 1234567.8 comes back
             * as 1234567.75.
             */
            private float value;
            private long reportTime;
            private long updateTime;

            public float getValue() {
                return value;
            }

            public long getReportTime() {
                return reportTime;
            }

            public long getUpdateTime() {
                return updateTime;
            }
        }

        private List<Value> values;

        public long getAttrId() {
            return attrId;
        }

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }

        public List<Value> getValues() {
            return values;
        }
    }

    /**
     * Stays null when the payload has no history list, so callers must check it before iterating.
     */
    public List<History> history;
}
