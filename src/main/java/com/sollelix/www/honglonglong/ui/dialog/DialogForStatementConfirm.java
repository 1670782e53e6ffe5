/*
 * Shows the result of a statement decision as an icon and a line of text. The boolean constructor
 * stores the choice. onCreate inflates the layout, injects the two views under input_layout and
 * widens the window. initView then picks the confirmed or disputed image and message, and both
 * buttons only dismiss.
 */
package com.sollelix.www.honglonglong.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.dialog.DialogEx;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 结算单展示对话框的
 */

public class DialogForStatementConfirm extends DialogEx {

    @ViewInject(R.id.status_img)
    private ImageView mStatusImg;

    @ViewInject(R.id.status_msg)
    private TextView mStatusTv;

    private Context mContext;

    /**
     * Defaults to true, so a dialog built through the theme-only constructor shows the confirmed
     * state.
     */
    boolean mIsConfirm = true;

    public DialogForStatementConfirm(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DialogForStatementConfirm(Context context, boolean isConfirm) {
        this(context, R.style.customDialog);
        this.mContext = context;
        this.mIsConfirm = isConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_for_statement_confirm_layout);
        x.view().inject(this, this.findViewById(R.id.input_layout));

        //设置窗口占满屏幕水平
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // Runs after injection because it writes to mStatusImg and mStatusTv.
        initView();
    }

    private void initView() {
        if (mIsConfirm) {
            mStatusImg.setImageResource(R.mipmap.ic_statement_confirm_yes);
            mStatusTv.setText("已确认结算单");

        } else {
            mStatusImg.setImageResource(R.mipmap.ic_statement_confirm_no);
            mStatusTv.setText("你对结算单有异议，不确认");
        }
    }

    @Event(R.id.btn_close)
    private void onCloseClick(View view) {
        this.dismiss();
    }

    @Event(2131296379)
    private void onApplyClick(View view) {
        this.dismiss();
    }
}
