/*
 * Describes a device unit and its attribute readings. The inner Device class carries identity,
 * category, gateway and status fields. The outer object pairs one Device with a list of
 * AttributeVO entries and a call flag. The other result objects in this package reuse Device to
 * name the unit that a reading, price or rule belongs to. The outer fields device and
 * attributes_list have getters but no setters, so only direct field access fills them.
 */
package com.selrorex.ems.domain;

import com.selrorex.ems.util.DeviceUtils;

import java.util.List;

public class DeviceInfoVO{

    private Device device;

    private List<AttributeVO> attributes_list;

    /**
     * Primitive flag, false until setCall is called; its accessors are named isCall and setCall,
     * so a bean-style tool sees the property as call.
     */
    private boolean isCall;

    public Device getDevice() {
        return device;
    }

    public List<AttributeVO> getAttributes_list() {
        return attributes_list;
    }

    public boolean isCall() {
        return isCall;
    }

    public void setCall(boolean isCall) {
        this.isCall = isCall;
    }

    /**
     * 该设备单元（设备或子设备）的详细信息对象
     */
    public class Device{

        /** 设备单元ID */
        private String dev_id;
        /** 设备单元名称 */
        private String dev_name;
        /** 设备单元类别 */
        private DeviceUtils.DeviceCategory dev_category;
        /** 设备扩展类型 */
        private String dev_ext_type;
        /** 厂商代码 */
        private String manu_code;
        /** 设备所属的Gateway ID */
        private String gw_dev_id;
        /** 设备单元的启用/禁用状态 */
        private String enable_status;
        /** 设备单元的连接状态 */
        private String connection_status;
        /** 该设备是否有子设备 */
        private boolean has_sub_dev;

        /**
         * Device is a non-static inner class, so each instance holds a hidden reference to a
         * DeviceInfoVO, and direct creation is written outerInstance.new Device().
         */
        public String getDev_id() {
            return dev_id;
        }

        public void setDev_id(String dev_id) {
            this.dev_id = dev_id;
        }

        public String getDev_name() {
            return dev_name;
        }

        public void setDev_name(String dev_name) {
            this.dev_name = dev_name;
        }

        public DeviceUtils.DeviceCategory getDev_category() {
            return dev_category;
        }

        public void setDev_category(DeviceUtils.DeviceCategory dev_category) {
            this.dev_category = dev_category;
        }

        public String getDev_ext_type() {
            return dev_ext_type;
        }

        public void setDev_ext_type(String dev_ext_type) {
            this.dev_ext_type = dev_ext_type;
        }

        public String getManu_code() {
            return manu_code;
        }

        public void setManu_code(String manu_code) {
            this.manu_code = manu_code;
        }

        public String getGw_dev_id() {
            return gw_dev_id;
        }

        public void setGw_dev_id(String gw_dev_id) {
            this.gw_dev_id = gw_dev_id;
        }

        public String getEnable_status() {
            return enable_status;
        }

        public void setEnable_status(String enable_status) {
            this.enable_status = enable_status;
        }

        public String getConnection_status() {
            return connection_status;
        }

        public void setConnection_status(String connection_status) {
            this.connection_status = connection_status;
        }

        /**
         * The accessor names end in devi while the field is has_sub_dev, so bean-style access sees
         * a property named has_sub_devi; the primitive field reads false unless it is set.
         */
        public boolean isHas_sub_devi() {
            return has_sub_dev;
        }

        public void setHas_sub_devi(boolean has_sub_dev) {
            this.has_sub_dev = has_sub_dev;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes while dev_category and has_sub_dev are
            // not; a null dev_id prints as dev_id='null', and the category prints through its own
            // toString.
            return "Device{" +
                    "dev_id='" + dev_id + '\'' +
                    ", dev_name='" + dev_name + '\'' +
                    ", dev_category=" + dev_category +
                    ", dev_ext_type='" + dev_ext_type + '\'' +
                    ", manu_code='" + manu_code + '\'' +
                    ", gw_dev_id='" + gw_dev_id + '\'' +
                    ", enable_status='" + enable_status + '\'' +
                    ", connection_status='" + connection_status + '\'' +
                    ", has_sub_devi=" + has_sub_dev +
                    '}';
        }
    }
}
