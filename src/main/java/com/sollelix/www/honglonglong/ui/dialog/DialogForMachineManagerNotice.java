/*
 * Shows a notice that the user has been authorised as a machine administrator, filled from a
 * ManagerAuthAdminQueryResponse. The two-argument constructor stores the context and the response.
 * onCreate inflates the layout, injects the views under input_layout and widens the window.
 * initView then writes the name, company and phone, and builds the message by putting the name in
 * front of warningMsg. Both the name and the role word are coloured in that message, and either
 * button only dismisses.
 */
package com.sollelix.www.honglonglong.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.dialog.DialogEx;
import com.sollelix.www.honglonglong.response.ManagerAuthAdminQueryResponse;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 机械管理员授权提醒对话
 */

public class DialogForMachineManagerNotice extends DialogEx {

    @ViewInject(R.id.auth_admin_name)
    private TextView mName;

    @ViewInject(R.id.auth_admin_company)
    private TextView mCompany;

    @ViewInject(R.id.auth_admin_phone)
    private TextView mPhone;

    @ViewInject(R.id.auth_admin_msg)
    private TextView mMsgView;

    private Context mContext;

    /**
     * Starts with a space because initView puts the admin name directly in front of it, so the
     * name and this text read as one sentence.
     */
    private String warningMsg = " 授权您为 机械管理员， 你通过个人身份认证后，即正式成为机械管理员，"
            + "可管理公司的机械设备，为机械报价，报工作量等操作。请尽快通过身份认证。";

    public DialogForMachineManagerNotice(Context context, int themeResId) {
        super(context, themeResId);
    }

    ManagerAuthAdminQueryResponse mInfo;

    public DialogForMachineManagerNotice(Context context, ManagerAuthAdminQueryResponse info) {
        // The theme-only constructor leaves mContext and mInfo unset, and initView reads both.
        this(context, R.style.customDialog);
        this.mContext = context;
        this.mInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_for_machine_manager_notice);
        x.view().inject(this, this.findViewById(R.id.input_layout));

        //设置窗口占满屏幕水平
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // Runs after injection because it writes to the four injected text views.
        initView();
    }

    private void initView() {

        mName.setText(mInfo.name);
        mCompany.setText(mInfo.company_name);
        mPhone.setText(mInfo.company_phone);

        String msg = mInfo.name + warningMsg;

        // Both highlight targets are searched in the assembled text, so the name is found at
        // position 0 and the role word at its first occurrence.
        SpannableString info = getSpannableString(msg, mInfo.name, "机械管理员");

        mMsgView.setText(info);
    }

    private SpannableString getSpannableString(String msg, String sub1, String sub2) {

        SpannableString info = new SpannableString(msg);

        // indexOf returns -1 when the text is absent, which skips the span; only the first
        // occurrence of each term is coloured.
        int keyPos = msg.indexOf(sub1);
        if (keyPos >= 0) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
            // edge; the end is start plus length, e.g. start 0 and a three-character name colour
            // indexes 0 to 3.
            info.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.sandybrown)),
                    keyPos, keyPos + sub1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // keyPos is reused for the second term; its search is independent of the first, so the two
        // spans can overlap if the name contains the role word.
        keyPos = msg.indexOf(sub2);
        if (keyPos >= 0) {
            info.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.sandybrown)),
                    keyPos, keyPos + sub2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return info;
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
