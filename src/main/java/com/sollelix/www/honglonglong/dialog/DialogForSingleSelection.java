/*
 * Picker dialog built on DialogFromBottomBase. The constructor keeps the items, the starting text
 * and the callback. onCreate fills the wheel, and onConfirmClicked maps the wheel position back
 * into the list to report the chosen text.
 */
package com.sollelix.www.honglonglong.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baimi.comlib.android.widget.loopview.LoopView;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.IDataBack;

import java.util.Arrays;
import java.util.List;

/**
 * Bottom dialog with one non-looping wheel of texts. It starts on the current text (or the first
 * item) and hands the chosen text back on confirm.
 */
public class DialogForSingleSelection extends DialogFromBottomBase {
    private String mTitle;
    private List<String> mItems;
    private String mCurrent;
    private IDataBack<String> mCallBack;
    private LoopView mLoopView;

    public DialogForSingleSelection(Context context, String title, String[] items, String current, IDataBack<String> callBack) {
        super(context);
        this.mTitle = title;
        // Arrays.asList wraps the caller's array without copying it, so any later change to that
        // array shows up in the list.
        this.mItems = Arrays.asList(items);
        this.mCurrent = current;
        this.mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_single_selection_loop_view, null);
        mContentLayout.addView(v);
        mTitleView.setText(mTitle);

        mLoopView = (LoopView) findViewById(R.id.single_selection_loop);
        mLoopView.setNotLoop();
        // With no items the wheel stays empty, and confirm then only dismisses.
        if (mItems.isEmpty()) {
            return;
        }
        mLoopView.setItems(mItems);
        // indexOf compares with equals, so a null or unmatched current text gives -1 and the wheel
        // starts on the first item. With duplicate texts it starts on the first match.
        int index = mItems.indexOf(mCurrent);
        mLoopView.setCurrentPosition(index < 0 ? 0 : index);
    }

    @Override
    protected void onConfirmClicked() {
        if (!mItems.isEmpty()) {
            int index = mLoopView.getSelectedItem();
            // The range check keeps get from failing on a wheel position outside the list. A null
            // callback skips the report.
            if (index >= 0 && index < mItems.size() && mCallBack != null) {
                mCallBack.onTake(mItems.get(index));
            }
        }
        // Dismisses whether or not a choice was reported.
        dismiss();
    }
}
