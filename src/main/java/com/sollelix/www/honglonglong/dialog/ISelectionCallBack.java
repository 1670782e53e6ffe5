package com.sollelix.www.honglonglong.dialog;

/**
 * Reports the index of the option chosen in a selection dialog.
 */
public interface ISelectionCallBack {
    void onSelection(int index);
}
