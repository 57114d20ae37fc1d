package com.selrorex.ems.vo.schedule.jsonvo;

/**
 * JSON body of the legacy aircond_schedule command: the common schedule fields plus the air
 * conditioner settings, each as a decimal string.
 */
public class AddingAirSchedule extends AddingSchedule {
    private String power_switch;
    private String mode;
    private String fan_speed;
    private String temp;

    public void setPower_switch(String power_switch) {
        this.power_switch = power_switch;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setFan_speed(String fan_speed) {
        this.fan_speed = fan_speed;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }
}
