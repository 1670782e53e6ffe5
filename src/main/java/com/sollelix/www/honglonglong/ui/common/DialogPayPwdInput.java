/*
 * Shows a dialog where the user types a payment password into a grid and hands the finished
 * password to a listener. The first show runs onCreate, which sets the layout, injects the grid
 * and the annotated click handlers, and watches the grid; when the grid is full, the listener gets
 * the text and the dialog closes. After each show, focus is pushed into the grid after a short
 * delay. A close button dismisses the dialog and a forget link opens ActivityModifyPayPwd.
 */
package com.sollelix.www.honglonglong.ui.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baimi.comlib.android.widget.gridpassword.GridPasswordView;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.dialog.DialogEx;
import com.sollelix.www.honglonglong.ui.wallet.ActivityModifyPayPwd;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.dialog_paypwd_input)
public class DialogPayPwdInput extends DialogEx {

    @ViewInject(R.id.pwd_input_grid)
    public GridPasswordView mPwdGrid;

    private OnCustomDialogListener1 customDialogListener;

    StringBuilder builder;

    /**
     * Only this constructor sets the listener and the builder.
     */
    public DialogPayPwdInput(Context context, OnCustomDialogListener1 customDialogListener) {
        super(context, R.style.CustomDialog);
        this.customDialogListener = customDialogListener;
        this.builder = new StringBuilder();
    }

    public DialogPayPwdInput(Context context) {
        super(context);
    }

    public DialogPayPwdInput(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DialogPayPwdInput(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.dialog_paypwd_input);
        // inject is given the already inflated root view, so setContentView must run first or
        // findViewById finds nothing; this call also binds the @Event handlers below.
        x.view().inject(this, findViewById(R.id.pwd_input_main_layout));

        mPwdGrid.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
                // Only the listener constructor sets the listener, so dialogs built with the other
                // constructors still dismiss on a full grid but report nothing.
                if (customDialogListener != null) {
                    customDialogListener.onInputComplete(psw);
                }

                // Dismiss runs after the callback, so the listener receives the password while the
                // dialog is still showing.
                dismiss();
            }
        });
    }

    @Override
    protected View getEditableView() {
        // Hands DialogEx the grid's focusable input view rather than the grid itself.
        return mPwdGrid.getFocusableView();
    }

    @Override
    public void show() {
        // super.show runs onCreate the first time, so mPwdGrid is injected before it is used
        // below.
        super.show();

        // The 500 ms delay lets the dialog window finish appearing before focus is forced into the
        // input.
        mPwdGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPwdGrid.forceInputViewGetFocus();
            }
        }, 500);
    }

    @Event(value = R.id.pay_pwd_close, type = View.OnClickListener.class)
    private void onCloseClick(View v) {
        dismiss();
    }

    @Event(value = R.id.pwd_forget_view, type = View.OnClickListener.class)
    private void onResetClick(View v) {
        // Uses the dialog's own context, which every constructor sets.
        Intent mIntent = new Intent(getContext(), ActivityModifyPayPwd.class);
        getContext().startActivity(mIntent);
    }


    public interface OnCustomDialogListener1 {
        void onInputComplete(String password);
    }
}
