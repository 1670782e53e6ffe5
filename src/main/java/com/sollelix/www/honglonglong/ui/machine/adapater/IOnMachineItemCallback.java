/*
 * Receives delete, edit, view and location-change requests from a machine list row, each with a
 * row position.
 */
package com.sollelix.www.honglonglong.ui.machine.adapater;

public interface IOnMachineItemCallback {
    void onDelete(int position);

    void onChange(int position);

    void onView(int position);

    void onChangePosition(int position);
}
