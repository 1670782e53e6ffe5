package com.hll.common.machine.datamodel;

/**
 * A price unit of the machine catalogue, e.g. 台班, 小时, 月.
 */
public class UnitInfo {
    public int unit_id;
    public String name;

    public int getUnit_id() {
        return unit_id;
    }
}
