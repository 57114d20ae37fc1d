/*
 * Reads a group list from data.groups; each Group carries its id, parent id, location and
 * descriptive text, all bound by field name.
 */
package com.selrorex.ems.http.response.common;

import com.selrorex.ems.http.response.BaseResponse;

import java.util.List;

public class GroupInfoResponse extends BaseResponse {
    public Data data;

    public class Data {
        public List<Group> groups;

    }

    public class Group {
        public long groupId;
        public String groupName;
        public long parentGroup;
        public String groupCategory;
        public String zoneId;
        public String timezone;
        public String description;
        public String guide;
        /**
         * lat and lon are primitive doubles, so a missing coordinate reads as 0.0 rather than
         * null.
         */
        public double lat;
        public double lon;
        public String address;
        public int groupType;
        public long createTime;
    }

}
