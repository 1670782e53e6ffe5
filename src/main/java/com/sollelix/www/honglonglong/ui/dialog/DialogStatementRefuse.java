/*
 * A dialog that asks for a refusal reason and hands the trimmed text to IOnReasonSelectionDone,
 * closing only once that text is non-empty.
 */
package com.sollelix.www.honglonglong.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.dialog.DialogEx;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogStatementRefuse extends DialogEx {
    private Context mContext;
    private IOnReasonSelectionDone mCallBack;

    @ViewInject(R.id.dialog_statement_refuse_reason_input)
    private EditText mOtherReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_statement_cancel_layout);
        // Must follow setContentView so that input_layout exists. It injects the reason field and
        // binds the close and confirm handlers.
        x.view().inject(this, this.findViewById(R.id.input_layout));
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public DialogStatementRefuse(Context context, IOnReasonSelectionDone cb) {
        super(context, R.style.customDialog);
        mContext = context;
        mCallBack = cb;
    }

    @Override
    protected View getEditableView() {
        return mOtherReason;
    }

    @Event(R.id.close)
    private void onCloseClick(View v){
        this.dismiss();
    }

    @Event(R.id.confirm)
    private void onApplyClick(View v){
        String reason = mOtherReason.getText().toString().trim();
        // A blank reason trims to nothing, so a toast shows and the dialog stays open.
        if(StringExt.isNullOrEmpty(reason)){
            ToastHelper.show(mContext, "原因不能为空");
            return;
        }

        // The callback is optional; once a reason is given, the dialog closes either way.
        if(mCallBack != null)
            mCallBack.onReasonSelectDone(reason);

        this.dismiss();
    }


    public interface IOnReasonSelectionDone{
        void onReasonSelectDone(String reason);
    }

}
