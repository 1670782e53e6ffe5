/*
 * Modal dialog that collects a free-text reason and hands it to a callback supplied by the caller.
 * In onCreate the layout is set and its views are bound, and then the window is centred and
 * stretched to full width. Confirm checks the text, hides the soft keyboard, calls the callback
 * and dismisses; cancel only dismisses and never calls back.
 */
package com.sollelix.www.honglonglong.ui.payment.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.dialog.DialogEx;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogForRejectReason extends DialogEx {

    private IOnInputDoneCallBack mCallBack;
    private Context mContext;

    @ViewInject(R.id.edit_pay_mark) private EditText mRemarkEdit;

    public DialogForRejectReason(Activity context, IOnInputDoneCallBack callBack)
    {
        super(context, R.style.customDialog);
        mContext = context;
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_for_payment_reject_layout);
        // Views and click handlers are bound against the input_layout view, so the edit box and
        // both buttons must sit inside that subtree.
        x.view().inject(this, findViewById(R.id.input_layout));

        initView();
        Window win = this.getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        // Only the width is forced to MATCH_PARENT; the height keeps whatever the dialog style
        // sets.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(wl);
    }

    private void initView()
    {

    }

    @Event(R.id.confirm_btn)
    private void onConfirmClick(View v)
    {
        String msg = mRemarkEdit.getText().toString();
        // On empty text the dialog stays open with a prompt toast and the callback is not called.
        if(StringExt.isNullOrEmpty(msg))
        {
            ToastHelper.show(mContext , "请输入理由");
            return;
        }

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(imm != null)
        {
            imm.hideSoftInputFromWindow(mRemarkEdit.getWindowToken() ,0);
        }

        // A null callback is allowed: the dialog then just closes after the check passes.
        if(mCallBack != null)
            mCallBack.inputDone(msg);

        dismiss();
    }

    @Event(R.id.cancel_btn)
    private void onCancelClick(View v)
    {
        dismiss();
    }


    /**
     * Receives the entered text, which has already passed the emptiness check, just before the
     * dialog dismisses itself.
     */
    public interface  IOnInputDoneCallBack
    {
        void inputDone(String msg);
    }

}
