package com.hll.common.machine;

import com.hll.common.machine.datamodel.MachineSizeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One sub type of a main machine type (mainType is the group's type_id) with its sizes.
 * typeName is shown in lists, fullName where the main type must be named too, shortName in codes.
 */
public class SingleMachineTypeInfo {
    public int mainType;
    public int subType;
    public String typeName;
    public String shortName;
    public String fullName;
    public List<MachineSizeInfo> size = new ArrayList<>();

    public List<MachineSizeInfo> getSize() {
        if (size == null) {
            size = new ArrayList<>();
        }
        return size;
    }

    public List<String> getSizeStringList() {
        List<String> names = new ArrayList<>();
        for (MachineSizeInfo info : getSize()) {
            names.add(info.getName());
        }
        return names;
    }
}
