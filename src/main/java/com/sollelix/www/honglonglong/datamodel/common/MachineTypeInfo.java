/*
 * Plain holder pairing a machine type id and a size id with a count.
 */
package com.sollelix.www.honglonglong.datamodel.common;

public class MachineTypeInfo {
    public int type_id;
    public int size_id;
    public int num;
}
