/*
 * Shows a picture-source chooser at the bottom of the screen and reports the tapped option through
 * an ISelectionCallBack. The optional hint text and example picture are given at construction and
 * applied in onCreate. Each option tap first dismisses the dialog and then reports its index.
 * Cancel only dismisses the dialog.
 */
package com.sollelix.www.honglonglong.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baimi.comlib.StringExt;
import com.sollelix.www.honglonglong.R;

/**
 * Bottom chooser for a picture source: camera (index 0) or gallery (index 1). Optionally shows a
 * hint text and an example picture above the options.
 */
public class PictureSelectionFromDialog extends DialogEx {
    /**
     * These indices are what onSelection receives, so callers compare against these constants.
     */
    public static final int INDEX_CAMERA = 0;
    public static final int INDEX_GALLERY = 1;

    private ISelectionCallBack mCallBack;
    private String mContentText;
    private int mResID;

    public PictureSelectionFromDialog(Context context, ISelectionCallBack callBack) {
        // With no hint and no picture, onCreate hides the whole example area.
        this(context, callBack, null, 0);
    }

    /**
     * @param contentText hint above the options; empty for none
     * @param resID       example picture; 0 for none
     */
    public PictureSelectionFromDialog(Context context, ISelectionCallBack callBack, String contentText, int resID) {
        super(context, R.style.customDialog);
        this.mCallBack = callBack;
        this.mContentText = contentText;
        this.mResID = resID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picture_selection_layout);

        TextView text = (TextView) findViewById(R.id.pic_selection_example_text);
        ImageView img = (ImageView) findViewById(R.id.pic_selection_example_img);
        // Null and empty both count as no text, so either one hides the text view.
        boolean hasText = !StringExt.isNullOrEmpty(mContentText);
        if (hasText) {
            text.setText(mContentText);
        } else {
            text.setVisibility(View.GONE);
        }
        if (mResID != 0) {
            img.setImageResource(mResID);
        } else {
            img.setVisibility(View.GONE);
        }
        // Each view is hidden on its own above, but the surrounding layout is hidden only when
        // both are absent. This is the case for the two-argument constructor.
        if (!hasText && mResID == 0) {
            findViewById(R.id.pic_selection_example_layout).setVisibility(View.GONE);
        }

        findViewById(R.id.pic_selection_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelected(INDEX_CAMERA);
            }
        });
        findViewById(R.id.pic_selection_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelected(INDEX_GALLERY);
            }
        });
        // Cancel dismisses the dialog without calling the callback, so the caller hears nothing.
        findViewById(R.id.pic_selection_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The dialog is docked to the bottom edge and stretched to full width. The width changes
        // only once setAttributes writes the modified params back.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * With a null callback a tap just closes the dialog.
     */
    private void onSelected(int index) {
        // Dismissed first: the callback may start another activity.
        dismiss();
        if (mCallBack != null) {
            mCallBack.onSelection(index);
        }
    }
}
