/*
 * Serializable holder of main and child kWh readings keyed by trName, with public fields; only the
 * three-argument constructor computes efficiency.
 */
package com.selrorex.ems.model.switchboard;

import java.io.Serializable;

public class SwitchgearTRModel implements Serializable {

    public String trName;
    public float mainKwh;
    public float childKwh;
    public float efficiency;

    public int mainId;
    public float mainVoltage;
    public int childId;
    public float childVoltage;

    public SwitchgearTRModel() {
    }

    public SwitchgearTRModel(String trName, float mainKwh, float childKwh) {
        this.trName = trName;
        this.mainKwh = mainKwh;
        this.childKwh = childKwh;
        // Child over main as a percent: child 90 and main 100 give 90.0, and a mainKwh of 0 gives
        // Infinity or NaN.
        this.efficiency = (childKwh / mainKwh) * 100;
    }
}
