/*
 * Adds the item list to the status and error fields inherited from ApiResultVO. next_inspection is
 * a primitive long, so a missing value reads as 0, while a missing list stays null.
 */
package com.selrorex.ems.domain;

import java.util.List;

/**
 * API调用后用于存储群组保养项目列表的对象
 */
public class MaintenanceVO extends ApiResultVO {

    /** 保养项目列表 */
    private List<Maintenance> maintenance_list;

    public List<Maintenance> getMaintenance_list() {
        return maintenance_list;
    }

    /**
     * 保养项目
     */
    public static class Maintenance {

        /** 检查项目 */
        private String check_item;
        /** 下次检查时间 */
        private long next_inspection;

        public String getCheck_item() {
            return check_item;
        }

        /**
         * A value of 0 means the field was absent, not a real time.
         */
        public long getNext_inspection() {
            return next_inspection;
        }
    }
}
