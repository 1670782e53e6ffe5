/*
 * Shows a notice after an offer has been made, with two controls that dismiss it and a third that
 * forwards its click. The Activity constructor stores the listener from the caller. onCreate
 * inflates the layout, runs xUtils injection so the @Event handlers are bound, and widens the
 * window.
 */
package com.sollelix.www.honglonglong.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.dialog.DialogEx;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 报价成功的提示框的
 */

public class DialogForOfferMoneySuccess extends DialogEx {


    /**
     * Optional; when it is null, clicking that view does nothing and the dialog stays open.
     */
    private View.OnClickListener mOnViewClicker;

    public DialogForOfferMoneySuccess(Activity context, View.OnClickListener onViewClicker) {
        this(context, R.style.customDialog);
        this.mOnViewClicker = onViewClicker;
    }
    public DialogForOfferMoneySuccess(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_offer_money_success_layout);
        // No fields are injected here; the call is still needed to bind the @Event methods to
        // views inside input_layout.
        x.view().inject(this, this.findViewById(R.id.input_layout));

        //设置窗口占满屏幕水平
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    @Event(R.id.btn_close)
    private void onCloseClick(View view) {
        this.dismiss();
    }

    @Event(2131296383)
    private void onApplyClick(View view) {
        this.dismiss();
    }

    @Event(2131296381)
    private void onViewClick(View view) {
        // Does not dismiss, so the caller's listener decides whether the dialog closes.
        if (this.mOnViewClicker != null) {
            this.mOnViewClicker.onClick(view);
        }
    }

    @Override
    protected View getEditableView() {
        // Gives no view to DialogEx's getEditableView hook.
        return null;
    }
}
