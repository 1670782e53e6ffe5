package com.sollelix.www.honglonglong.ui.machine.adapater;

/**
 * Each method receives the row's bound position minus one.
 */
public interface IOnMachineItemCallback {
    void onDelete(int paramInt);

    void onChange(int paramInt);

    void onView(int paramInt);

    void onChangePosition(int paramInt);
}
