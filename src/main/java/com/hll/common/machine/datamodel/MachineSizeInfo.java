package com.hll.common.machine.datamodel;

/**
 * One size of a machine sub type. size_id is unique in the whole catalogue.
 */
public class MachineSizeInfo {
    public int size_id;
    public String name;

    public int getSize_id() {
        return size_id;
    }

    public String getName() {
        return name;
    }
}
