/*
 * Shows an update prompt with the version, the package size and the release notes, and reports the
 * user's choice. The constructor stores every display value and the callback. onCreate makes the
 * dialog non-cancelable, injects the views, fills them in initView and widens the window. Each
 * button reports a code and the checkbox state to the callback and then dismisses: 1 for confirm,
 * 0 for cancel.
 */
package com.sollelix.www.honglonglong.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.dialog.DialogEx;

import java.text.DecimalFormat;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 页面更新显示提示框的
 */

public class DialogForUpdateInfo extends DialogEx {

    public interface IOnUpadateAction {
        /**
         * which is 1 from the confirm button and 0 from the cancel button; isNeverRemind is the
         * checkbox state at the moment of the click.
         */
        public void onClick(int which, boolean isNeverRemind);
    }

    @ViewInject(R.id.update_content)
    private TextView mContentView;

    @ViewInject(R.id.package_size)
    private TextView mSizeView;

    @ViewInject(R.id.btn_to_cancel)
    private Button mCancel;

    @ViewInject(R.id.btn_to_confirm)
    private Button mConfirm;

    @ViewInject(R.id.tv_show_ver)
    private TextView mShowVer;

    @ViewInject(R.id.never_remind)
    private CheckBox mNeverRemind;

    @ViewInject(R.id.warning_msg)
    private TextView mWarningMsg;

    /**
     * When true the cancel button is labelled as leaving the app; what happens then is left to the
     * callback.
     */
    private boolean mIsForce = false;

    /**
     * Raw size as received; initView divides it by 1024 for display, e.g. 2048 is shown as 2.00.
     */
    private int mSize = 0;

    private String mShowVersion;

    private String mContent;

    private boolean mShowCheckBox = false;

    IOnUpadateAction mCallBack;

    private Activity mContext;
    public DialogForUpdateInfo(Activity context,
                               IOnUpadateAction callback,
                               boolean isForce,
                               boolean showCheckBox,
                               int pkSize,
                               String version,
                               String content) {
        super(context, R.style.customDialog);
        this.mContext = context;
        this.mCallBack = callback;
        this.mIsForce = isForce;
        this.mSize = pkSize;
        this.mContent = content;
        this.mShowCheckBox = showCheckBox;
        this.mShowVersion = version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_for_update_info_layout);
        // Together these stop the back key and outside taps from closing the prompt, so only the
        // two buttons close it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        x.view().inject(this, this.findViewById(R.id.input_layout));

        initView();

        //设置窗口占满屏幕水平
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        if (mIsForce) {
            // The checkbox is hidden in both branches, so only the cancel label depends on
            // mIsForce.
            mNeverRemind.setVisibility(View.GONE);
            mCancel.setText("退出应用");
        } else {

            mCancel.setText("稍后再说");
            mNeverRemind.setVisibility(View.GONE);
        }
        double pkSize = mSize;
        // The pattern adds thousands grouping and exactly two decimals, e.g. 1536000 / 1024 = 1500
        // is shown as 1,500.00.
        DecimalFormat df = new DecimalFormat("#,##0.00");


        mSizeView.setText(""+df.format(pkSize * 1.0 / (1024)));
        mContentView.setText(mContent);
        // Puts a V in front of the stored version string.
        mShowVer.setText("V" + mShowVersion);
    }

    @Event(R.id.btn_to_confirm)
    private void onConfirmClick(View view) {

        if (mCallBack != null) {
            // isChecked is read even though the checkbox is hidden, so the callback receives its
            // current state either way.
            mCallBack.onClick(1, mNeverRemind.isChecked());
        }
        this.dismiss();
    }

    @Event(R.id.btn_to_cancel)
    private void onCancelClick(View view) {

        if (mCallBack != null) {
            mCallBack.onClick(0, mNeverRemind.isChecked());
        }
        this.dismiss();
    }
}
