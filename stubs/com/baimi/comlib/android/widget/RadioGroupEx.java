// Stand-in for com.baimi.comlib's RadioGroupEx (the maker's library is not available): a radio group over RadioButtons nested at any depth.
package com.baimi.comlib.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Like RadioGroup, but its RadioButtons may sit inside child layouts. It keeps one checked button
 * (tracked by the button itself, so buttons may share an id) and reports each newly checked one.
 * Buttons are picked up when their layout is added to the group.
 */
public class RadioGroupEx extends LinearLayout {

    private RadioButton mChecked;
    private OnCheckedChangeListener mListener;
    private boolean mProtectFromCheckedChange = false;

    private final CompoundButton.OnCheckedChangeListener mChildListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (mProtectFromCheckedChange || !isChecked) {
                        return;
                    }
                    setChecked((RadioButton) button, true);
                }
            };

    public RadioGroupEx(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RadioGroupEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        attach(child);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attach(this);
    }

    /** Joins every RadioButton under view to the group; an already checked one becomes the choice. */
    private void attach(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            button.setOnCheckedChangeListener(mChildListener);
            if (button.isChecked() && button != mChecked) {
                setChecked(button, false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }

    private void setChecked(RadioButton button, boolean notify) {
        if (button == mChecked) {
            return;
        }
        mProtectFromCheckedChange = true;
        if (mChecked != null) {
            mChecked.setChecked(false);
        }
        button.setChecked(true);
        mProtectFromCheckedChange = false;
        mChecked = button;
        if (notify && mListener != null) {
            mListener.onCheckedChanged(this, button.getId());
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupEx group, int checkedId);
    }
}
