/*
 * Mutable holder pairing an id with a creation time, both public fields, with no no-arg
 * constructor.
 */
package com.selrorex.ems.model.streetlight;

public class StreetLightDispatchItem {
    public long id;
    public long createTime;

    public StreetLightDispatchItem(long id, long createTime) {
        this.id = id;
        this.createTime = createTime;
    }
}
