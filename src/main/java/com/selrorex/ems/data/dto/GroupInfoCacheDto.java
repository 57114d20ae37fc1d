/*
 * Holds one group's cached data, such as ids, name, type, parent, timezone, location, cost figures
 * and devices, and also acts as a node in a group tree. Child nodes go into mSubGroupList through
 * addSubGroup, and the level, total level, parent name and area and building counters are set or
 * incremented from outside while the tree is built. Several constructors chain through the (long,
 * int, int, String) form, while the response-based one copies a GroupInfoResponse.Group field by
 * field. Parceling carries only _id, group_id, group_name, dev_info_list and isSelected, so every
 * other field is lost across a parcel.
 */
package com.selrorex.ems.data.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selrorex.ems.http.dto.TreeCountDTO;
import com.selrorex.ems.http.response.common.GroupInfoResponse;
import com.selrorex.ems.vo.device.DeviceInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Cached group information, also used as a node of the group tree.
 */
public class GroupInfoCacheDto implements Serializable, Parcelable, Cloneable {

    private long _id;
    private int group_id;
    private String group_name;
    private List<DeviceInfo> dev_info_list;
    private boolean isSelected = false;

    private int mLevel = 0;           // depth in the tree
    private int mTotalLevel = 0;
    private String mParentName = null;

    private String mUserName = null;

    /**
     * mAreaCount and mBuildingCount start at 0 and only grow through plusArea and plusBuilding. No
     * setter resets them, and neither one is parcelled.
     */
    private int mAreaCount = 0;
    private int mBuildingCount = 0;

    private String group_type;
    private int parentGroupId;    // 0 for a top-level group

    private String guide;
    private BigDecimal carbon_emission;
    private BigDecimal electricity_cost;

    private String timezone;
    private TreeCountDTO treeCountVo = null;

    private String groupCategory;
    private String zoneId;
    private String address;

    /**
     * Created at declaration, so every constructor, including the parcel one, starts with an empty
     * child list. Its contents are neither parcelled nor deep-copied by clone.
     */
    private List<GroupInfoCacheDto> mSubGroupList = new ArrayList<>();
    public static final String SUB_GROUP = "1";

    public static final String PROPERTY = "GroupInfoCacheDto";

    /**
     * Unlike the (int) constructor, this one gives group_name "" and group_type "0" instead of
     * null.
     */
    public GroupInfoCacheDto() {
        _id = 0;
        group_id = 0;
        group_name = "";
        group_type = "0";
        parentGroupId = 0;
        dev_info_list = new ArrayList<DeviceInfo>();
    }

    /**
     * Sets only group_id and a fresh device list; group_name and group_type stay null, though
     * getGroup_name still returns "" for a null name.
     */
    public GroupInfoCacheDto(int id){
        group_id = id;
        dev_info_list = new ArrayList<DeviceInfo>();
    }

    /**
     * Base form that the wider constructors chain to; group_type is left null here.
     */
    public GroupInfoCacheDto(long id, int group_id, int parent, String group_name) {
        _id = id;
        this.group_id = group_id;
        this.parentGroupId = parent;
        this.group_name = group_name;
        dev_info_list = new ArrayList<DeviceInfo>();
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, int, string, typed list, byte.
     * Changing one side without the other misreads the parcel. Unparcelled fields keep their
     * declaration defaults, for example parentGroupId 0 and group_type null.
     */
    protected GroupInfoCacheDto(Parcel in) {
        _id = in.readLong();
        group_id = in.readInt();
        group_name = in.readString();
        dev_info_list = in.createTypedArrayList(DeviceInfo.CREATOR);
        // Any non-zero byte reads back as true, matching the 1 or 0 written by writeToParcel.
        isSelected = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a parcel.
     */
    public static final Creator<GroupInfoCacheDto> CREATOR = new Creator<GroupInfoCacheDto>() {
        @Override
        public GroupInfoCacheDto createFromParcel(Parcel in) {
            return new GroupInfoCacheDto(in);
        }

        @Override
        public GroupInfoCacheDto[] newArray(int size) {
            return new GroupInfoCacheDto[size];
        }
    };

    /**
     * groupId and parentGroup are narrowed to int by the casts, and group_type is the String form
     * of groupType. dev_info_list is never assigned here, so getDev_info_list returns null for
     * objects built this way.
     */
    public GroupInfoCacheDto(GroupInfoResponse.Group group) {
        super();
        group_id = (int)group.groupId;
        parentGroupId = (int)group.parentGroup;
        group_name = group.groupName;
        group_type = String.valueOf(group.groupType);
        timezone = group.timezone;
        zoneId = group.zoneId;
        address = group.address;
        groupCategory = group.groupCategory;
        guide = group.guide;
    }

    /**
     * Chains with _id 0; the parentGroupId and dev_info_list assignments repeat what the base
     * already did, replacing its list with another empty one.
     */
    public GroupInfoCacheDto(int id, int parentGId, String name, String group_type) {
        this(0, id, parentGId, name);
        this.parentGroupId = parentGId;
        this.group_type = group_type;
        dev_info_list = new ArrayList<DeviceInfo>();
    }

    /**
     * Chains with _id 0 and then adds type, guide, costs and timezone; the id, name and parent
     * assignments rewrite values the base already set.
     */
    public GroupInfoCacheDto(int group_id, int parentGroupId, String groupName, String group_type,
                             String guide, BigDecimal carbon_emission, BigDecimal electricity_cost, String timezone){
        this(0, group_id, parentGroupId, groupName);
        this.group_id = group_id;
        this.group_name = groupName;
        this.group_type = group_type;
        this.parentGroupId = parentGroupId;
        this.guide = guide;
        this.carbon_emission = carbon_emission;
        this.electricity_cost = electricity_cost;
        this.timezone = timezone;
    }

    /**
     * Each wider overload calls the next narrower one first and then sets only its own extra
     * fields: treeCountVo here, then groupCategory, zoneId and address in the widest.
     */
    public GroupInfoCacheDto(int group_id, int parentGroupId, String groupName, String group_type,
                             String guide, BigDecimal carbon_emission, BigDecimal electricity_cost, String timezone,
                             TreeCountDTO treeCountVo){
        this(group_id, parentGroupId, groupName, group_type, guide, carbon_emission, electricity_cost, timezone);
        this.treeCountVo = treeCountVo;
    }

    public GroupInfoCacheDto(int group_id, int parentGroupId, String groupName, String group_type,
                             String guide, BigDecimal carbon_emission, BigDecimal electricity_cost, String timezone,
                             TreeCountDTO treeCountVo, String groupCategory, String zoneId, String address){
        this(group_id, parentGroupId, groupName, group_type, guide, carbon_emission, electricity_cost, timezone, treeCountVo);
        this.groupCategory = groupCategory;
        this.zoneId = zoneId;
        this.address = address;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeInt(group_id);
        dest.writeString(group_name);
        dest.writeTypedList(dev_info_list);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public GroupInfoCacheDto clone() throws CloneNotSupportedException {
        return (GroupInfoCacheDto)super.clone();
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        // Maps null or empty to "", so callers get no null here even though the stored field may
        // be null.
        return TextUtils.isEmpty(group_name) ? "" : group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public List<DeviceInfo> getDev_info_list() {
        // Returns the live list, not a copy, so changes by the caller alter this object.
        return dev_info_list;
    }

    public void setDev_info_list(List<DeviceInfo> dev_info_list) {
        this.dev_info_list = dev_info_list;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public int getParentGroupId() {
        return parentGroupId;
    }

    public void setParentGroupId(int parentGroupId) {
        this.parentGroupId = parentGroupId;
    }


    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public BigDecimal getCarbon_emission() {
        return carbon_emission;
    }

    public void setCarbon_emission(BigDecimal carbon_emission) {
        this.carbon_emission = carbon_emission;
    }

    public BigDecimal getElectricity_cost() {
        return electricity_cost;
    }

    public void setElectricity_cost(BigDecimal electricity_cost) {
        this.electricity_cost = electricity_cost;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public List<GroupInfoCacheDto> getSubGroupList() {
        return mSubGroupList;
    }

    /**
     * Appends without checking for duplicates or cycles, and leaves the child's level and parent
     * name untouched.
     */
    public void addSubGroup(final GroupInfoCacheDto item) {
        mSubGroupList.add(item);
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public int getTotalLevel() {
        return mTotalLevel;
    }

    public void setTotalLevel(int totalLevel) {
        this.mTotalLevel = totalLevel;
    }

    public String getParentName() {
        return mParentName;
    }

    public void setParentName(String parentName) {
        this.mParentName = parentName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public int getAreaCount() {
        return mAreaCount;
    }

    public int getBuildingCount() {
        return mBuildingCount;
    }

    public void plusArea() {
        this.mAreaCount += 1;
    }

    public void plusBuilding() {
        this.mBuildingCount += 1;
    }

    public void setTreeCountVo(TreeCountDTO treeCountVo) {
        this.treeCountVo = treeCountVo;
    }

    public TreeCountDTO getTreeCountVo() {
        return treeCountVo;
    }

    @Override
    public String toString() {
        // Includes only ids, name and timezone, not the tree or cost fields.
        return "GroupInfoCacheDto{" +
                "_id=" + _id +
                ", group_id=" + group_id +
                ", group_name='" + group_name + '\'' +
                ", timezone='" + timezone + '\'' +
                '}';
    }

    public String getGroupCategory() {
        return groupCategory;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getAddress() {
        return address;
    }
}
