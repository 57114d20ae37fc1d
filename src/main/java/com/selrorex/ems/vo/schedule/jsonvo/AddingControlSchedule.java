package com.selrorex.ems.vo.schedule.jsonvo;

/**
 * JSON body of the legacy controller_schedule command: the common schedule fields plus the DI/DO
 * status to set ("1" on, "0" off).
 */
public class AddingControlSchedule extends AddingSchedule {
    private String di_do_status;

    public void setDi_do_status(String di_do_status) {
        this.di_do_status = di_do_status;
    }
}
