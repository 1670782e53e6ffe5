package com.sollelix.www.honglonglong.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollelix.www.honglonglong.R;

/**
 * Full-width dialog at the bottom of the screen with a title bar (cancel, title, confirm).
 * Subclasses call super.onCreate first, then add their views to mContentLayout, set mTitleView's
 * text and handle the confirm button in onConfirmClicked.
 */
public abstract class DialogFromBottomBase extends DialogEx {
    protected Context context;
    protected LinearLayout mContentLayout;
    protected TextView mTitleView;

    public DialogFromBottomBase(Context context) {
        super(context, R.style.customDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_from_bottom_base_layout);
        mContentLayout = (LinearLayout) findViewById(R.id.bottom_dialog_content);
        mTitleView = (TextView) findViewById(R.id.bottom_dialog_title);
        findViewById(R.id.bottom_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.bottom_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * The confirm button; the subclass reports the choice and dismisses.
     */
    protected abstract void onConfirmClicked();
}
