/*
 * Binds one action a rule runs when triggered: a name, a target device as DeviceDTO.Info, action
 * and controls strings, two stop-job ints each with a minutes value, and a notification type.
 * Every key is a single snake_case name with no alternates, so camelCase payloads leave fields at
 * null or 0. Every field has a getter and a setter.
 */
package com.selrorex.ems.http.dto;

import com.google.gson.annotations.SerializedName;

/**
 * 规则触发动作。
 */
public class RuleTriggerActionDTO {
    @SerializedName("name")
    private String name = null;

    @SerializedName("device")
    private DeviceDTO.Info device = null;

    @SerializedName("action")
    private String action = null;

    @SerializedName("controls")
    private String controls = null;

    /**
     * The sched pair reads "stop_sched_jobs" and "stop_sched_jobs_minutes". The uninstall pair
     * reads "stop_uninstall_jobs" and "stop_uninstall_minutes", with no "jobs" in its minutes key.
     * Renaming must keep these exact strings.
     */
    @SerializedName("stop_sched_jobs")
    private int stopSchedJobs = 0;

    @SerializedName("stop_sched_jobs_minutes")
    private int stopSchedJobsMinutes = 0;

    @SerializedName("stop_uninstall_jobs")
    private int stopUninstallJobs = 0;

    @SerializedName("stop_uninstall_minutes")
    private int stopUninstallMinutes = 0;

    @SerializedName("notify_type")
    private int notifyType = 0;                 // 通知方式

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceDTO.Info getDevice() {
        return device;
    }

    public void setDevice(DeviceDTO.Info device) {
        this.device = device;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getControls() {
        return controls;
    }

    public void setControls(String controls) {
        this.controls = controls;
    }

    public int getStopSchedJobs() {
        return stopSchedJobs;
    }

    public void setStopSchedJobs(int stopSchedJobs) {
        this.stopSchedJobs = stopSchedJobs;
    }

    public int getStopSchedJobsMinutes() {
        return stopSchedJobsMinutes;
    }

    public void setStopSchedJobsMinutes(int stopSchedJobsMinutes) {
        this.stopSchedJobsMinutes = stopSchedJobsMinutes;
    }

    public int getStopUninstallJobs() {
        return stopUninstallJobs;
    }

    public void setStopUninstallJobs(int stopUninstallJobs) {
        this.stopUninstallJobs = stopUninstallJobs;
    }

    public int getStopUninstallMinutes() {
        return stopUninstallMinutes;
    }

    public void setStopUninstallMinutes(int stopUninstallMinutes) {
        this.stopUninstallMinutes = stopUninstallMinutes;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }
}
