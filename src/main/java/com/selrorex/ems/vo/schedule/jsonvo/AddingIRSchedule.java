package com.selrorex.ems.vo.schedule.jsonvo;

/**
 * JSON body of the legacy ir_schedule command: the common schedule fields plus the ids of the IR
 * codes to send.
 */
public class AddingIRSchedule extends AddingSchedule {
    private String[] ir_ids;

    public void setIr_ids(String[] ir_ids) {
        this.ir_ids = ir_ids;
    }
}
