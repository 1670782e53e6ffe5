// Stand-in for com.baimi.comlib's GridPasswordView (the maker's library is not available): a row of password boxes built in code.
package com.baimi.comlib.android.widget.gridpassword;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes over a hidden digit field: each typed digit fills the next box with a dot. The
 * listener hears every change, and the full password once all boxes are filled.
 */
public class GridPasswordView extends FrameLayout {

    private static final int PASSWORD_LENGTH = 6;

    private final EditText mInput;
    private final TextView[] mBoxes = new TextView[PASSWORD_LENGTH];
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;

        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        mInput.setTextColor(Color.TRANSPARENT);
        mInput.setBackground(null);
        mInput.setCursorVisible(false);
        mInput.setLongClickable(false);
        addView(mInput, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke((int) density, Color.LTGRAY);
        row.setBackground(border);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.LTGRAY);
                row.addView(line, new LinearLayout.LayoutParams((int) density, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            row.addView(box, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
            mBoxes[i] = box;
        }
        // Touches go through the boxes to focus the hidden field.
        row.setClickable(true);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                forceInputViewGetFocus();
            }
        });
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                for (int i = 0; i < PASSWORD_LENGTH; i++) {
                    mBoxes[i].setText(i < psw.length() ? "●" : "");
                }
                if (mListener != null) {
                    mListener.onChanged(psw);
                    if (psw.length() == PASSWORD_LENGTH) {
                        mListener.onMaxLength(psw);
                    }
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    /** The hidden field that takes the keyboard input. */
    public View getFocusableView() {
        return mInput;
    }

    /** Focuses the input and opens the soft keyboard. */
    public void forceInputViewGetFocus() {
        mInput.setFocusable(true);
        mInput.setFocusableInTouchMode(true);
        mInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public interface OnPasswordChangedListener {
        /** Every change of the password. */
        void onChanged(String psw);

        /** All boxes are filled. */
        void onMaxLength(String psw);
    }
}
