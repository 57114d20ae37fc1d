/*
 * Describes a page of devices in an area: pagination data plus a list of devices, each carrying
 * its attributes, and each attribute its latest value with report and update times.
 */
package com.selrorex.ems.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AreaDeviceModel {

    private Pagination pagination;

    private List<Device> devices;

    /**
     * Lombok generates getters, setters, equals and hashCode for Device's fields, including the
     * attributes list.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public class Device {
        private long listId;
        private long parentId;
        private long groupId;
        private String groupName;
        private String deviceId;
        private String deviceName;
        private String placeName;
        private String prefNote;
        private String deviceType;
        private String category;
        private String gatewayId;
        private String manuCode;
        private int connStatus;
        private long createTime;
        private int iconDisplay;
        private List<Attribute> attributes;

        /**
         * Attribute, Value and Pagination declare private fields without accessors, so no method
         * here reads them.
         */
        public class Attribute {
            private long attrId;
            private String name;
            private String unit;
            private int type;
            private Value attrValue;

            public class Value {
                private String value;
                private long reportTime;
                private long updateTime;
            }
        }
    }

    public class Pagination {
        private int page;
        private long limit;
        private int total;
    }
}
