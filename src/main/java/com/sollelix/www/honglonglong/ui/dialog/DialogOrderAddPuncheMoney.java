/*
 * Builds a confirm dialog that gathers a project payment entry: start and end times chosen through
 * a date-time picker, an amount and a note. builder() must run before use, since it creates the
 * content and finds the four views. Its call to setPositiveButton installs a handler that checks
 * the inputs in turn and only then passes them to the callback and dismisses the dialog.
 */
package com.sollelix.www.honglonglong.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.datetime.DateTimePickerUtil;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.dialog.DialogBase;

public class DialogOrderAddPuncheMoney extends DialogBase {
    IOnAddPuncheMoneyCallBack mCallBack;
    private Activity mContext;
    private TextView mStartTime;
    private TextView mEndTime;
    private EditText mPuncheMoney;
    private EditText mContent;


    public DialogOrderAddPuncheMoney(Activity context, IOnAddPuncheMoneyCallBack callBack) {
        super(context);
        mCallBack = callBack;
        mContext = context;
    }

    @Override
    public DialogBase builder() {
        // The base builder runs first so the base dialog's setup comes before the title, buttons
        // and content set here.
        super.builder();
        setTitle("请输入工程款信息:");
        // The override below ignores this listener and installs its own validating handler, so
        // null is passed.
        setPositiveButton("提交", null);
        setNegativeButton("取消", new View.OnClickListener() {
            public void onClick(View v) {
                // 取消
            }
        });

        View contentView = setContentiView(R.layout.order_view_add_punche_money);

        // The submit handler reads these fields only when clicked, so assigning them after
        // setPositiveButton still works.
        mStartTime = (TextView) contentView.findViewById(R.id.input_start_time);
        mEndTime = (TextView) contentView.findViewById(R.id.input_end_time);
        mPuncheMoney = (EditText) contentView.findViewById(R.id.input_work_punche_money);
        mContent = (EditText) contentView.findViewById(R.id.input_punche_content);

        mStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker on each tap writes the chosen date-time into the tapped field.
                DateTimePickerUtil dataTimePicker = new DateTimePickerUtil(mContext);
                dataTimePicker.DateTimePickerUtil(mStartTime);
            }
        });

        mEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimePickerUtil dataTimePicker = new DateTimePickerUtil(mContext);
                dataTimePicker.DateTimePickerUtil(mEndTime);
            }
        });

        return this;
    }

    @Override
    public DialogBase setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        // An empty label falls back to the default confirm text.
        if ("".equals(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }

        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startTime = mStartTime.getText().toString().trim();
                String endTime = mEndTime.getText().toString().trim();
                String money = mPuncheMoney.getText().toString().trim();
                String content = mContent.getText().toString().trim();

                // Checks run in the order money, start, end, then start after end. The first
                // failure shows a toast and leaves the dialog open.
                if (StringExt.isNullOrEmpty(money)) {
                    ToastHelper.show(context, "请求费用不能为空");
                    return;
                }

                if (StringExt.isNullOrEmpty(startTime)) {
                    ToastHelper.show(context, "开始时间不能为空");
                    return;
                }

                if (StringExt.isNullOrEmpty(endTime)) {
                    ToastHelper.show(context, "结束时间不能为空");
                    return;
                }

                // Only a result of 1, meaning the start is later than the end, blocks submission;
                // any other result passes.
                long timeDiff = StringExt.compare_date(startTime, endTime);
                if (timeDiff == 1) {
                    ToastHelper.show(context, "开始时间不能晚于结束时间");
                    return;
                }

                // All four values are passed trimmed; the note may be empty, since it is not
                // checked.
                if (mCallBack != null) {
                    mCallBack.onAddMoney(startTime, endTime, money, content);
                }

                dismiss();
            }
        });
        return this;
    }

    @Override
    protected View getEditableView() {
        // The note field is the editable view handed to the base dialog.
        return mContent;
    }

    public interface IOnAddPuncheMoneyCallBack {
        void onAddMoney(String startTime, String endTime, String money, String content);
    }
}
