// Stand-in for com.baimi.comlib's FormatClearEditText (the maker's library is not available): a ClearEditText that groups digits with spaces.
package com.baimi.comlib.android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Shows the input in groups: a phone-type field as 3-4-4 ("138 1234 5678"), any other field (bank
 * card numbers) in groups of 4. getContent() gives the text without the spaces.
 */
public class FormatClearEditText extends ClearEditText {

    private boolean mFormatting = false;
    /** Where a lone space was just deleted, so the character before it goes too; -1 if none. */
    private int mDeletedSpaceAt = -1;

    public FormatClearEditText(Context context) {
        this(context, null);
    }

    public FormatClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!mFormatting && count == 1 && after == 0 && s.charAt(start) == ' ') {
                    mDeletedSpaceAt = start;
                } else {
                    mDeletedSpaceAt = -1;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFormatting) {
                    return;
                }
                mFormatting = true;
                if (mDeletedSpaceAt > 0 && mDeletedSpaceAt <= s.length()) {
                    // Backspace over a space removes the digit before it.
                    s.delete(mDeletedSpaceAt - 1, mDeletedSpaceAt);
                }
                mDeletedSpaceAt = -1;
                reformat(s);
                mFormatting = false;
            }
        });
    }

    /** The text without the grouping spaces. */
    public String getContent() {
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }

    private boolean isPhone() {
        return (getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE;
    }

    private void reformat(Editable s) {
        int cursor = getSelectionEnd();
        if (cursor < 0) {
            cursor = s.length();
        }
        // Count the characters before the cursor that stay, to put it back after them.
        int kept = 0;
        for (int i = 0; i < cursor && i < s.length(); i++) {
            if (s.charAt(i) != ' ') {
                kept++;
            }
        }
        String plain = s.toString().replace(" ", "");
        StringBuilder out = new StringBuilder();
        int newCursor = 0;
        for (int i = 0; i < plain.length(); i++) {
            if (isGroupStart(i)) {
                out.append(' ');
            }
            out.append(plain.charAt(i));
            if (i + 1 == kept) {
                newCursor = out.length();
            }
        }
        String formatted = out.toString();
        if (!formatted.equals(s.toString())) {
            s.replace(0, s.length(), formatted);
        }
        if (kept == 0) {
            newCursor = 0;
        }
        setSelection(Math.min(newCursor, getText().length()));
    }

    /** True when a space goes before the character at this index of the plain text. */
    private boolean isGroupStart(int i) {
        if (i == 0) {
            return false;
        }
        if (isPhone()) {
            return i == 3 || i == 7;
        }
        return i % 4 == 0;
    }
}
