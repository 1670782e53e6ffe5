/*
 * Single-method callback that MachineOrdersManager calls to ask its owner to refresh.
 */
package com.sollelix.www.honglonglong.manager;

public interface IManagerOrderCallback {
    void onRefresh();
}
