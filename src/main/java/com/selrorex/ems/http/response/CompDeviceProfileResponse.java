/*
 * Composite device profile reply: one device record with a name, an id and a group id, plus
 * attributes that each nest a value with report and update times. Unlike its sibling responses,
 * none of these fields carries @SerializedName.
 */
package com.selrorex.ems.http.response;

import java.util.List;

public class CompDeviceProfileResponse extends BaseResponse {
    public CompDevice compDev;
    public List<Attribute> attributes;

    public CompDeviceProfileResponse() {
        super();
    }

    /**
     * Non-static inner class, so every instance needs an enclosing response; its fields are
     * exposed only through getters.
     */
    public class CompDevice {
        private String comdName;
        private long comdId;
        private long groupId;

        public String getComdName() {
            return comdName;
        }

        public long getComdId() {
            return comdId;
        }

        public long getGroupId() {
            return groupId;
        }
    }

    public class Attribute {
        private String profileId;
        private long attrId;
        private String attrType;
        private Value attrValue;

        public String getProfileId() {
            return profileId;
        }

        public long getAttrId() {
            return attrId;
        }

        public String getAttrType() {
            return attrType;
        }

        public Value getAttrValue() {
            return attrValue;
        }

        /**
         * Holds the attribute's value as a string, so numeric readings need parsing by the caller,
         * plus report and update times as longs.
         */
        public class Value {
            private String value;
            private long reportTime;
            private long updateTime;

            public String getValue() {
                return value;
            }

            public long getReportTime() {
                return reportTime;
            }

            public long getUpdateTime() {
                return updateTime;
            }
        }
    }

}
