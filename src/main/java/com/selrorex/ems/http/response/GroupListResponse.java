/*
 * Response holding one group's info as a tree. Each GroupInfo lists sub-group ids in
 * sub_group_list and nested GroupInfo records in des_group_list, which recurse to any depth.
 * GroupInfo also carries address, zone and timezone strings, cell and cost figures as BigDecimal,
 * coordinates, and a tree count with its own setter.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.TreeCountDTO;

import java.math.BigDecimal;
import java.util.List;

public class GroupListResponse extends BaseResponse {

    @SerializedName("group_info")
    private GroupInfo groupInfo = null;

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing GroupListResponse; it refers to
     * itself through desGroupList.
     */
    public class GroupInfo {
        /**
         * Ids default to 0 and strings to null when the key is missing.
         */
        @SerializedName("group_id")
        private int groupId = 0;

        @SerializedName("group_name")
        private String groupName = null;

        @SerializedName("group_type")
        private String groupType = null;

        @SerializedName("group_category")
        private String groupCategory = null;

        @SerializedName("group_address")
        private String groupAddress = null;

        @SerializedName("zone_id")
        private String zoneId = null;

        @SerializedName("timezone")
        private String timezone = null;

        @SerializedName("parent_group_id")
        private int parentGroupId = 0;

        @SerializedName("cell_number")
        private int cellNumber = 0;

        /**
         * These figures start at BigDecimal.ZERO, so a reply without these keys still yields zero
         * rather than null.
         */
        @SerializedName("cell_capacity")
        private BigDecimal cellCapacity = BigDecimal.ZERO;

        @SerializedName("carbon_emission")
        private BigDecimal carbonEmission = BigDecimal.ZERO;

        @SerializedName("electricity_cost")
        private BigDecimal electricityCost = BigDecimal.ZERO;

        @SerializedName("guide")
        private String guide = null;

        /**
         * Holds sub-group ids only, whereas desGroupList below holds whole GroupInfo records.
         */
        @SerializedName("sub_group_list")
        private List<Integer> subGroupList = null;

        @SerializedName("des_group_list")
        private List<GroupInfo> desGroupList = null;

        private TreeCountDTO treeCountVo = null;

        public int getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupType() {
            return groupType;
        }

        public String getGroupCategory() {
            return groupCategory;
        }

        public String getGroupAddress() {
            return groupAddress;
        }

        public String getTimezone() {
            return timezone;
        }

        public int getParentGroupId() {
            return parentGroupId;
        }

        public String getGuide() {
            return guide;
        }

        public BigDecimal getCarbonEmission() {
            return carbonEmission;
        }

        public BigDecimal getElectricityCost() {
            return electricityCost;
        }

        public List<Integer> getSubGroupList() {
            return subGroupList;
        }

        public List<GroupInfo> getDesGroupList() {
            return desGroupList;
        }

        public TreeCountDTO getTreeCountVo() {
            return treeCountVo;
        }

        public void setTreeCountVo(TreeCountDTO treeCountVo) {
            this.treeCountVo = treeCountVo;
        }

        public String getZoneId() {
            return zoneId;
        }

        /**
         * Longitude and latitude default to 0.0 when not supplied, and unlike the other fields
         * both have setters.
         */
        private double lon;

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        private double lat;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }
    }

}
