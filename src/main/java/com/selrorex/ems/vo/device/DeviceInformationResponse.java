/*
 * Holds one device's details for the app: a status string, an Err, a DeviceInfo, attribute and
 * sub-device lists, and UI flags such as isClick and isLoading. It can be passed as a Java
 * Serializable or as an Android Parcelable. Only a subset of fields goes into the parcel, and
 * writeToParcel and the Parcel constructor must keep the same field order.
 * getControllerStatusValueVO finds the attribute with id 501100300, parses its value with Gson
 * into a ControllerStatusValueVO, and caches the result.
 */
package com.selrorex.ems.vo.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.selrorex.ems.domain.ControllerStatusValueVO;
import com.selrorex.ems.vo.Err;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceInformationResponse  implements Serializable, Parcelable {
    public final static String PROPERTY = "DeviceInformationResponse";

    private static final long serialVersionUID = 3394587689820503291L;

    /**
     * These initializers run for every constructor, including the Parcel constructor, before it
     * overwrites them. A new instance therefore reports "fail" until setStatus changes it, and it
     * starts with a fresh Err, a fresh DeviceInfo and an empty attribute list.
     */
    private String status = "fail";
    private Err err = Err.newInstance();
    private DeviceInfo device_info = DeviceInfo.newInstance();
    private List<Attribute> attributes_list = Lists.newArrayList();

    /**
     * Filled lazily by getControllerStatusValueVO. It is neither parceled nor included in
     * toString, so an unparceled copy parses it again from its own attributes.
     */
    private ControllerStatusValueVO controllerStatusValueVO;

    public boolean isClick;
    public boolean isLoading;
    /**
     * connectionStatus, isCall and isFavorite are not written to the parcel, so a copy read back
     * from one holds 0, false and false regardless of the original.
     */
    private int connectionStatus = 0;

    /**
     * New instances start at 3, and the Parcel constructor replaces this with the value that was
     * written.
     */
    public int powerSwitchValue = 3;
    public int io_type;
    public int subNumber;
    public boolean isCall = false;
    private boolean isFavorite = false;

    private List<DeviceInfo> subDeviceList;


    public List<DeviceInfo> getSubDeviceList() {
        return subDeviceList;
    }

    public void setSubDeviceList(List<DeviceInfo> subDeviceList) {
        this.subDeviceList = subDeviceList;
    }

    public DeviceInformationResponse() {
        this.attributes_list = new ArrayList<>();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two booleans as bytes,
     * status, err, device_info, attributes, powerSwitchValue, io_type, subNumber, then
     * sub-devices. Any field added or moved must change both methods together, or every later read
     * shifts.
     */
    protected DeviceInformationResponse(Parcel in) {
        isClick = in.readByte() != 0;
        isLoading = in.readByte() != 0;
        status = in.readString();
        err = in.readParcelable(Err.class.getClassLoader());
        device_info = in.readParcelable(DeviceInfo.class.getClassLoader());
        attributes_list = in.createTypedArrayList(Attribute.CREATOR);
        powerSwitchValue = in.readInt();
        io_type = in.readInt();
        subNumber = in.readInt();
        subDeviceList = in.createTypedArrayList(DeviceInfo.CREATOR);
    }

    public static final Parcelable.Creator<DeviceInformationResponse> CREATOR = new Parcelable.Creator<DeviceInformationResponse>() {
        @Override
        public DeviceInformationResponse createFromParcel(Parcel in) {
            return new DeviceInformationResponse(in);
        }

        @Override
        public DeviceInformationResponse[] newArray(int size) {
            return new DeviceInformationResponse[size];
        }
    };

    /**
     * Used by valueOf to wrap an existing DeviceInfo; the other fields keep their initializer
     * defaults.
     */
    private DeviceInformationResponse(DeviceInfo device_info) {
        this.device_info = device_info;
        this.attributes_list = Lists.newArrayList();
    }

    /**
     * this() runs first so attributes_list is an empty list. The default DeviceInfo is then
     * replaced by one built from the seven arguments, passed through in the same order.
     */
    public DeviceInformationResponse(String deviceId, String deviceName, String deviceType, String deviceCode, boolean deviceStatus, String deviceFirmwareVersion, String deviceID) {
        this();
        this.device_info = new DeviceInfo(deviceId, deviceName, deviceType, deviceCode, deviceStatus, deviceFirmwareVersion, deviceID);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes one byte, 1 or 0, and the Parcel constructor treats any nonzero
        // byte as true.
        dest.writeByte((byte) (isClick ? 1 : 0));
        dest.writeByte((byte) (isLoading ? 1 : 0));
        dest.writeString(status);
        dest.writeParcelable(err, flags);
        dest.writeParcelable(device_info, flags);
        dest.writeTypedList(attributes_list);
        dest.writeInt(powerSwitchValue);
        dest.writeInt(io_type);
        dest.writeInt(subNumber);
        dest.writeTypedList(subDeviceList);
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Err getErr() {
        return err;
    }

    public void setErr(Err err) {
        this.err = err;
    }

    public DeviceInfo getDevice_info() {
        return device_info;
    }

    public void setDevice_info(DeviceInfo device_info) {
        this.device_info = device_info;
    }

    public List<Attribute> getAttributes_list() {
        return attributes_list;
    }

    public void setAttributes_list(List<Attribute> attributes_list) {
        this.attributes_list = attributes_list;
    }

    public int getPowerSwitchValue() {
        return powerSwitchValue;
    }

    public void setPowerSwitchValue(int powerSwitchValue) {
        this.powerSwitchValue = powerSwitchValue;
    }

    public int getIo_type() {
        return io_type;
    }

    public void setIo_type(int io_type) {
        this.io_type = io_type;
    }

    public int getSubNumber() {
        return subNumber;
    }

    public void setSubNumber(int subNumber) {
        this.subNumber = subNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static DeviceInformationResponse valueOf(DeviceInfo device_info) {
        return new DeviceInformationResponse(device_info);
    }

    @Override
    public String toString() {
        return "DeviceInformationResponse{" +
                "isClick=" + isClick +
                ", isLoading=" + isLoading +
                ", status='" + status + '\'' +
                ", err=" + err +
                ", device_info=" + device_info +
                ", attributes_list=" + attributes_list +
                ", powerSwitchValue=" + powerSwitchValue +
                ", io_type=" + io_type +
                ", subNumber=" + subNumber +
                ", isCall=" + isCall +
                '}';
    }

    /**
     * Lazily parses the controller status attribute (id 501100300) from the attribute list.
     */
    public ControllerStatusValueVO getControllerStatusValueVO() {
        // The loop has no break, so if several attributes carry id 501100300, the last one wins.
        // Once a non-null result is cached it is returned even after setAttributes_list replaces
        // the list. If nothing matches, the field stays null and the list is scanned again on the
        // next call.
        if (null == controllerStatusValueVO) {
            for (Attribute attri : this.attributes_list) {
                if (501100300L == attri.getAttr_id()) {
                    controllerStatusValueVO = new Gson().fromJson(attri.getAttributesValue().getValue(), ControllerStatusValueVO.class);
                }
            }
        }
        return controllerStatusValueVO;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(int connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
