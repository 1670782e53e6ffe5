/*
 * Base for the app's alert dialogs, built in a fixed order. builder() inflates the shared layout,
 * hides every part and wraps it in a DialogEx sized to nine tenths of the screen width. The
 * chained setters then fill texts and listeners and raise the show flags. show() runs setLayout,
 * which turns those flags into visibility and button backgrounds before the window appears.
 * builder() must be called before any setter, since they all touch views and the dialog it
 * creates. After dismiss(), the dialog field is null, so builder() is needed again before reuse.
 * Subclasses can override getEditableView so DialogEx knows which view's keyboard to hide.
 */
package com.sollelix.www.honglonglong.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollelix.www.honglonglong.R;

public abstract class DialogBase {

    protected Context context;
    protected DialogEx dialog;
    protected LinearLayout lLayout_bg;
    protected TextView txt_title;
    protected TextView txt_msg;
    protected CheckBox cb_action;
    protected Button btn_neg;
    protected Button btn_pos;
    protected ImageView img_line;
    protected LinearLayout mContentContainer;
    /**
     * These flags are set by the setters and read only by setLayout at show time. The visible
     * state is therefore decided at show(), not when a setter runs.
     */
    protected boolean showCheckBox = false;
    protected boolean showTitle = false;
    protected boolean showMsg = false;
    protected boolean showPosBtn = false;
    protected boolean showNegBtn = false;
    /**
     * Keeps the listener passed to setOnDismissListener, alongside installing it on the dialog.
     */
    DialogInterface.OnDismissListener onDissmiss;

    public DialogBase(Context context) {
        this.context = context;
    }

    /**
     * Must be the first call on a new instance, because every other method relies on the views and
     * dialog created here.
     */
    public DialogBase builder() {
        // 获取Dialog布局
        View view = null;
        try {
            view = LayoutInflater.from(context).inflate(
                    R.layout.dialog_base_view, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置Dialog背景
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        // 获取自定义Dialog布局中的控件
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // Starts with everything hidden, so setLayout can reveal only the parts a setter asked
        // for.
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        cb_action = (CheckBox) view.findViewById(R.id.alert_cb);
        cb_action.setVisibility(View.GONE);
        cb_action.setChecked(false);

        mContentContainer = (LinearLayout) view.findViewById(R.id.content_container);
        mContentContainer.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new DialogEx(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The back-reference lets DialogEx call getEditableView when it hides the keyboard.
        dialog.dlgBase = this;


        // 调整dialog背景大小
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Divides before multiplying, so the remainder is dropped first. A 1085 px display gives
        // 1085/10 = 108, then 108*9 = 972 px.
        lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth() / 10 * 9;
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * Replaces the container's content with the inflated resource and returns that view so the
     * caller can find its children. It returns null if inflation throws, leaving the container
     * unchanged.
     */
    public View setContentiView(int resId) {
        View contentLayout = null;
        try {
            contentLayout = LayoutInflater.from(context).inflate(
                    resId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(contentLayout != null) {
            mContentContainer.removeAllViews();
            mContentContainer.addView(contentLayout);
            mContentContainer.setVisibility(View.VISIBLE);
        }

        return contentLayout;
    }

    /**
     * A null view leaves the container as it was, still hidden if nothing was added before.
     */
    public DialogBase setContentiView(View view) {
        if(view != null) {
            mContentContainer.removeAllViews();
            mContentContainer.addView(view);
            mContentContainer.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Only switches the message to left alignment. Passing false keeps whatever gravity is already
     * set.
     */
    public DialogBase setMsgStyle(boolean algnLeft) {
        if(algnLeft)
        txt_msg.setGravity(Gravity.LEFT);
        return this;
    }

    /**
     * An empty title gets the placeholder "标题". Any other value, null included, goes straight to
     * setText.
     */
    public DialogBase setTitle(String title) {
        showTitle = true;

        if ("".equals(title)) {
            txt_title.setText("标题");
        } else {
            txt_title.setText(title);
        }

        return this;
    }

    /**
     * The flag is raised even for empty text, but the checkbox becomes visible only here, because
     * setLayout never reads showCheckBox.
     */
    public DialogBase setCheckBox(String buttonTxt, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        showCheckBox = true;
        if (!"".equals(buttonTxt)) {
            cb_action.setText(buttonTxt);
            cb_action.setVisibility(View.VISIBLE);
            cb_action.setOnCheckedChangeListener(onCheckedChangeListener);
        }
        return this;
    }

    /**
     * An empty message gets the placeholder "内容". The message view itself stays hidden until
     * setLayout runs.
     */
    public DialogBase setMsg(String msg) {
        showMsg = true;

        if ("".equals(msg)) {
            txt_msg.setText("内容");
        } else {
            txt_msg.setText(msg);
        }

        return this;
    }

    /**
     * Calls straight into the dialog, so it needs builder() first.
     */
    public DialogBase setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public DialogBase setTouchOutSideCancelable(boolean flag) {
        dialog.setCanceledOnTouchOutside(flag);
        return this;
    }

    /**
     * Stores the listener even when the dialog does not exist yet, but installs it only on an
     * existing dialog.
     */
    public DialogBase setOnDismissListener(DialogInterface.OnDismissListener onDismiss){
        if(dialog!=null)
            dialog.setOnDismissListener(onDismiss);

        onDissmiss  = onDismiss;

        return this;
    }

    /**
     * The listener is called without a null check and before the dialog is dismissed, so its code
     * still runs with the dialog open.
     */
    public DialogBase setPositiveButton(String text,
                                        final View.OnClickListener listener) {
        showPosBtn = true;

        if ("".equals(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }

        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;
    }

    /**
     * Mirrors setPositiveButton, with "取消" as the default text.
     */
    public DialogBase setNegativeButton(String text,
                                        final View.OnClickListener listener) {
        showNegBtn = true;

        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }

        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;
    }

    /**
     * With neither a title nor a message, it shows "提示" as the title. With no buttons set, the
     * positive button appears as a lone "确定" that only dismisses. With both buttons, they get left
     * and right backgrounds plus the divider. With one button, that button gets the single-button
     * background.
     */
    private void setLayout() {
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * The layout is worked out at every show from the current flags, so setters called after an
     * earlier show still take effect.
     */
    public void show() {
        setLayout();
        dialog.show();
    }

    /**
     * Clears the dialog field, so a second call does nothing and show() needs a new builder() call
     * first.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Returns null here, which makes DialogEx skip keyboard hiding. Subclasses with an input field
     * return it instead.
     */
    protected View getEditableView() {
        return null;
    }
}
