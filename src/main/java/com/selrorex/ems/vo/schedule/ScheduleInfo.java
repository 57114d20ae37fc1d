/*
 * Describes one schedule: its id and name, the target DeviceInfo, frequency, ActionTime and
 * Action, enable state, next fire time, result, a list of IR ids, and device settings such as
 * power, temperature, fan speed, mode and di_do_status, all held as text. writeToParcel and the
 * parcel constructor move the fifteen fields as one fixed sequence.
 * AirConditionerScheduleResponse, ControllerScheduleResponse, IRTransceiverScheduleResponse and
 * ScheduleInfoResponse each hold one instance, and ScheduleListResponse holds a list of them.
 */
package com.selrorex.ems.vo.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.device.DeviceInfo;

import java.io.Serializable;

/**
 * One schedule entry carrying its device, timing, action and the device settings as strings.
 * Serializable and the parcel form both keep every field.
 */
public class ScheduleInfo implements Serializable, Parcelable {
    /**
     * This is a boxed Long rather than a long, so an unset id can be null.
     */
    private Long sched_id;
    private String sched_name;
    private DeviceInfo device_info;
    private String sched_freq;
    private ActionTime action_time;
    private Action action;
    private String enable_status;
    /**
     * It is boxed like sched_id, so it can be null.
     */
    private Long next_fire_time;
    private String result;
    /**
     * It travels through writeStringArray and createStringArray, so element order is kept and a
     * null array comes back as null.
     */
    private String[] ir_id_List;
    /**
     * The device settings are strings with no range or format check here, so whatever text is set
     * gets parcelled unchanged.
     */
    private String power_switch;
    private String temperature;
    private String fan_speed;
    private String mode;
    private String di_do_status;

    /**
     * sched_id and next_fire_time are read as nullable values, so a null stays null after a parcel
     * round trip.
     */
    protected ScheduleInfo(Parcel in) {
        // readValue reads the type tag written by writeValue, so it has to pair with writeValue at
        // the same position in writeToParcel.
        sched_id = (Long) in.readValue(Long.class.getClassLoader());
        sched_name = in.readString();
        // Nested Parcelables are rebuilt with their own class loader, and a null written by
        // writeParcelable reads back as null.
        device_info = in.readParcelable(DeviceInfo.class.getClassLoader());
        sched_freq = in.readString();
        action_time = in.readParcelable(ActionTime.class.getClassLoader());
        action = in.readParcelable(Action.class.getClassLoader());
        enable_status = in.readString();
        next_fire_time = (Long) in.readValue(Long.class.getClassLoader());
        result = in.readString();
        ir_id_List = in.createStringArray();
        power_switch = in.readString();
        temperature = in.readString();
        fan_speed = in.readString();
        mode = in.readString();
        di_do_status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before the number, which lets a null Long be written;
        // writeLong would fail unboxing null.
        dest.writeValue(sched_id);
        dest.writeString(sched_name);
        dest.writeParcelable(device_info, flags);
        dest.writeString(sched_freq);
        dest.writeParcelable(action_time, flags);
        dest.writeParcelable(action, flags);
        dest.writeString(enable_status);
        dest.writeValue(next_fire_time);
        dest.writeString(result);
        dest.writeStringArray(ir_id_List);
        dest.writeString(power_switch);
        dest.writeString(temperature);
        dest.writeString(fan_speed);
        dest.writeString(mode);
        dest.writeString(di_do_status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readParcelable in the response classes finds this field by name, and ScheduleListResponse
     * passes it to createTypedArrayList.
     */
    public static final Creator<ScheduleInfo> CREATOR = new Creator<ScheduleInfo>() {
        @Override
        public ScheduleInfo createFromParcel(Parcel in) {
            return new ScheduleInfo(in);
        }

        @Override
        public ScheduleInfo[] newArray(int size) {
            return new ScheduleInfo[size];
        }
    };

    public Long getSched_id() {
        return sched_id;
    }

    public void setSched_id(Long sched_id) {
        this.sched_id = sched_id;
    }

    public String getSched_name() {
        return sched_name;
    }

    public void setSched_name(String sched_name) {
        this.sched_name = sched_name;
    }

    public DeviceInfo getDevice_info() {
        return device_info;
    }

    public void setDevice_info(DeviceInfo device_info) {
        this.device_info = device_info;
    }

    public String getSched_freq() {
        return sched_freq;
    }

    public void setSched_freq(String sched_freq) {
        this.sched_freq = sched_freq;
    }

    public ActionTime getAction_time() {
        return action_time;
    }

    public void setAction_time(ActionTime action_time) {
        this.action_time = action_time;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getEnable_status() {
        return enable_status;
    }

    public void setEnable_status(String enable_status) {
        this.enable_status = enable_status;
    }

    public Long getNext_fire_time() {
        return next_fire_time;
    }

    public void setNext_fire_time(Long next_fire_time) {
        this.next_fire_time = next_fire_time;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this schedule.
     */
    public String[] getIr_id_List() {
        return ir_id_List;
    }

    public void setIr_id_List(String[] ir_id_List) {
        this.ir_id_List = ir_id_List;
    }

    public String getPower_switch() {
        return power_switch;
    }

    public void setPower_switch(String power_switch) {
        this.power_switch = power_switch;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getFan_speed() {
        return fan_speed;
    }

    public void setFan_speed(String fan_speed) {
        this.fan_speed = fan_speed;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDi_do_status() {
        return di_do_status;
    }

    public void setDi_do_status(String di_do_status) {
        this.di_do_status = di_do_status;
    }
}
