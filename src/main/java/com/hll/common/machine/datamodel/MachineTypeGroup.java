package com.hll.common.machine.datamodel;

import com.hll.common.machine.SingleMachineTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A main machine type of the catalogue (e.g. 旋挖钻机) with its sub types, each holding sizes.
 * add 0 means the type is not offered when adding a machine. The group remembers one selected sub
 * type, which the size lists read.
 */
public class MachineTypeGroup {
    public int type_id;
    public String name;
    public String icon;
    public int add;
    public List<SingleMachineTypeInfo> menu = new ArrayList<>();

    private transient int mSelectedIdx = 0;

    public int getType_id() {
        return type_id;
    }

    public String getName() {
        return name;
    }

    private List<SingleMachineTypeInfo> getMenu() {
        if (menu == null) {
            menu = new ArrayList<>();
        }
        return menu;
    }

    /**
     * An index outside the sub types selects the first one.
     */
    public void setSelectedIdx(int idx) {
        mSelectedIdx = (idx < 0 || idx >= getMenu().size()) ? 0 : idx;
    }

    public SingleMachineTypeInfo getmSubMenu() {
        return getMenuByIndex(mSelectedIdx);
    }

    public SingleMachineTypeInfo getMenuByIndex(int index) {
        return getMenu().get(index);
    }

    /**
     * Names of the sub types, in order.
     */
    public List<String> getTypeStringList() {
        List<String> names = new ArrayList<>();
        for (SingleMachineTypeInfo info : getMenu()) {
            names.add(info.typeName);
        }
        return names;
    }

    /**
     * Size names of the selected sub type.
     */
    public List<String> getSizeStringList() {
        return getmSubMenu().getSizeStringList();
    }

    /**
     * Index of the sub type holding the size, 0 when none does.
     */
    public int getMainIndexOfSizeID(int sizeId) {
        List<SingleMachineTypeInfo> list = getMenu();
        for (int i = 0; i < list.size(); i++) {
            for (MachineSizeInfo info : list.get(i).getSize()) {
                if (info.size_id == sizeId) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The size with this id, whose sub type becomes the selected one. An unknown id gives the
     * first size of the first sub type.
     */
    public MachineSizeInfo getSizeInfo(int sizeId) {
        int index = getMainIndexOfSizeID(sizeId);
        setSelectedIdx(index);
        List<MachineSizeInfo> sizes = getmSubMenu().getSize();
        for (MachineSizeInfo info : sizes) {
            if (info.size_id == sizeId) {
                return info;
            }
        }
        return sizes.get(0);
    }

    /**
     * Every size of every sub type; with withAll, first an entry for the whole type (size_id 0).
     */
    public List<SimpleTypeInfo> getAllSubSizeInfo(boolean withAll) {
        List<SimpleTypeInfo> list = new ArrayList<>();
        if (withAll) {
            list.add(new SimpleTypeInfo(type_id, 0, "全部", name));
        }
        for (SingleMachineTypeInfo sub : getMenu()) {
            for (MachineSizeInfo size : sub.getSize()) {
                list.add(new SimpleTypeInfo(type_id, size.size_id, size.name, name + " " + size.name));
            }
        }
        return list;
    }
}
