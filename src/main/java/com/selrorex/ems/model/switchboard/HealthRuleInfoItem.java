/*
 * Holds a paged health-rule history response: records of command, group, rule kind and report
 * time, each listing the devices that triggered it and, per device, the conditions with attribute
 * names and values, plus limit, total and page counts. Lombok generates accessors, equals/hashCode
 * and constructors; only the outer class also gets a builder.
 */
package com.selrorex.ems.model.switchboard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HealthRuleInfoItem {

    /**
     * The JSON key is the singular "history" while the field is plural, so this annotation tells
     * Gson which key fills it.
     */
    @SerializedName("history")
    private List<History> histories;
    @SerializedName("pagination")
    private Pagination pagination;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public class History {

        private long comdId;
        private String comdName;
        private long groupId;
        private String groupName;
        private int setType;
        private int ruleType;
        private long reportTime;
        private List<Trigger> triggered;

        @Data
        @NoArgsConstructor
        @AllArgsConstructor
        public class Trigger {

            /**
             * Under Gson's default field naming, these snake_case field names are the JSON keys
             * themselves, unlike the camelCase fields elsewhere.
             */
            private String dev_id;
            private String dev_name;
            private String dev_ext_type;
            private List<Condition> conditions;

            @Data
            @NoArgsConstructor
            @AllArgsConstructor
            public class Condition {

                private long attribute;
                private String attrName;
                private String description;
                private float value;

            }

        }

    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public class Pagination {

        private int limit;
        private int total;
        private int page;

    }
}
