package com.hll.common.machine.datamodel;

/**
 * A flat (type, size) pair for pickers: size_name is the button text, type_name the label the
 * choice is reported with. size_id 0 stands for every size of the type.
 */
public class SimpleTypeInfo {
    public int type_id;
    public int size_id;
    public String size_name;
    public String type_name;

    public SimpleTypeInfo(int type_id, int size_id, String size_name, String type_name) {
        this.type_id = type_id;
        this.size_id = size_id;
        this.size_name = size_name;
        this.type_name = type_name;
    }
}
