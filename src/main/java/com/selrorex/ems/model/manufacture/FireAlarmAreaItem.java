/*
 * Lombok-based holder for an area, its alarm status and the machines in it, where each machine
 * carries a two-field position; only the outer class gets a builder.
 */
package com.selrorex.ems.model.manufacture;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 消防报警区域
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class FireAlarmAreaItem {
    private long aolId;
    private long groupId;
    private String zoneName;
    private int alarmStatus;
    /**
     * The builder leaves this null when it is not set, not an empty list.
     */
    private List<MachineItem> machines;

    /**
     * The nested static classes have no builder, so they are created with their constructors.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class MachineItem {
        private long listId;
        private String deviceName;
        private String deviceId;
        private int connectionStatus;
        private PositionItem twoDPos;

        @Data
        @AllArgsConstructor
        @NoArgsConstructor
        public static class PositionItem {
            private double posX;
            private double posY;
        }
    }
}
