/*
 * A dialog for reporting an amount of work between a start and an end time, which returns the
 * trimmed texts to the caller through IOnAddPuncheWorkCallBack. The unit passed in sets the cap on
 * the amount field. For unit 0 only, it also shows an hour field, and the hours divided by 8 fill
 * the amount. Two text watchers keep the amount and hour fields from disagreeing by clearing one
 * when the user types into the other. Two InputFilter fields limit the characters, decimals and
 * size as the user types.
 */
package com.sollelix.www.honglonglong.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.baimi.comlib.android.widget.datetime.DateTimePickerUtil;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.dialog.DialogEx;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogOrderAddPuncheWork extends DialogEx {
    private Activity mContext;
    IOnAddPuncheWorkCallBack mCallBack;

    @ViewInject(R.id.input_start_time)
    private TextView mStartTime;

    @ViewInject(R.id.input_end_time)
    private TextView mEndTime;

    @ViewInject(R.id.input_punche_num)
    private EditText mPuncheNum;

    @ViewInject(R.id.input_punche_hour)
    private EditText mPuncheHour;

    @ViewInject(R.id.input_punche_hour_layout)
    private LinearLayout mPuncheHourLayout;

    @ViewInject(R.id.input_punche_info)
    private EditText mNumInfo;

    @ViewInject(R.id.input_punche_content)
    private EditText mContent;

    @ViewInject(R.id.txt_uint)
    private TextView mUnitInfo;

    /**
     * For 0 this turns on the hour field, the 99 cap and the hours-against-time check in
     * onConfirmClick; any other value uses the 999 cap and hides the hour field.
     */
    private int mUnit = 0;
    /**
     * Lower bound for the start time, kept as given and compared with StringExt.compare_date in
     * onConfirmClick.
     */
    private String min_date;

    public DialogOrderAddPuncheWork(Activity context, IOnAddPuncheWorkCallBack cb, int unit, String min_date){
        super(context, R.style.customDialog);
        mContext = context;
        mCallBack = cb;
        mUnit = unit;
        this.min_date = min_date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_puche_work_layout);
        // Injection must come before initView, which uses the injected views. It also binds the
        // @Event click methods of this class to views inside input_layout.
        x.view().inject(this, this.findViewById(R.id.input_layout));
        initView();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void initView(){
        mStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateTimePickerUtil(mContext, 2, true).DateTimePickerUtil(mStartTime);
            }
        });

        mEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateTimePickerUtil(mContext, 2, true).DateTimePickerUtil(mEndTime);
            }
        });

        mUnitInfo.setText("");
        // lengthFilter reads MAX_VALUE on every keystroke, so the cap must be set here, before the
        // user can type.
        if(mUnit == 0){
            MAX_VALUE = 99;
        }else if(mUnit == 1){
            MAX_VALUE = 999;
        }else{
            MAX_VALUE = 999;
        }
        // Only unit 0 uses hours; for any other unit the amount is typed directly.
        if(mUnit != 0 ){
            mPuncheHourLayout.setVisibility(View.GONE);
        }

        mPuncheNum.setFilters(new InputFilter[]{lengthFilter});
        mPuncheHour.setFilters(new InputFilter[]{lengthFilterForTime});

        mPuncheHour.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        mPuncheHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus guard so the watcher reacts only to the user's own typing here. Without
                // it, the amount watcher clearing this field would in turn clear the amount being
                // typed.
                if(!mPuncheHour.isFocused())
                    return;
                String punche_hour = mPuncheHour.getText().toString().trim();
                if(StringExt.isNullOrEmpty(punche_hour)){
                    mPuncheNum.setText("");
                    return;
                }
                try{
                    double numhour = Double.parseDouble(punche_hour);
                    // Eight hours make one unit of amount: 12 hours gives 1.5, and 4 gives 0.5.
                    // Text that fails to parse leaves the amount as it was.
                    double num = numhour/8;
                    mPuncheNum.setText(""+num);
                }catch(Exception e){

                }
            }
        });

        mPuncheNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing an amount directly clears the hours so that the two fields never
                // disagree. The guard skips the setText made by the hour watcher above.
                if(!mPuncheNum.isFocused())
                    return;
                mPuncheHour.setText("");
            }
        });



    }

    @Override
    protected View getEditableView() {
        return mPuncheNum;
    }

    @Event(R.id.addWorkAppCompatButton)
    private void onConfirmClick(View v){
        // The checks run in a fixed order, and the first failure shows a toast and keeps the
        // dialog open. The order is: amount, start, end, end not after now, start not before
        // min_date, then end after start.
        String start = mStartTime.getText().toString().trim();
        String end = mEndTime.getText().toString().trim();
        String num = mPuncheNum.getText().toString().trim();
        String info = mNumInfo.getText().toString().trim();
        String content = mContent.getText().toString().trim();

        if(StringExt.isNullOrEmpty(num)){
            ToastHelper.show(mContext, "工作量不能为空");
            return;
        }

        if(StringExt.isNullOrEmpty(start)){
            ToastHelper.show(mContext, "开始时间不能为空");
            return;
        }

        if(StringExt.isNullOrEmpty(end)){
            ToastHelper.show(mContext, "结束时间不能为空");
            return;
        }

        // A positive result means the end lies after the current time.
        if(StringExt.compare_date_time_now(end) > 0){
            ToastHelper.show(mContext, "结束时间不能晚于当前时间");
            return;
        }


        // A negative result means the start is before min_date.
        if(StringExt.compare_date(start, min_date) < 0){
            ToastHelper.show(mContext, "开始时间不能早于进场时间");
            return;
        }

        // diff is end minus start in milliseconds, as the division by 3600000 below treats it.
        // Both zero and negative are refused, each with its own message.
        long diff = StringExt.compare_date_time(end, start);
        if(diff == 0){
            ToastHelper.show(mContext, "报工作量的起、止时间相同，请合理填写");
            return;
        }else if(diff < 0){
            ToastHelper.show(mContext, "开始时间不能晚于结束时间");
            return;
        }

        // For unit 0 the amount may not exceed the whole hours between start and end divided by 8.
        // Example: 20 h 40 min apart gives 20 / 8.0 = 2.5, so 2.5 passes while 3 shows the warning
        // and clears both fields. The long division drops the minutes.
        if(mUnit == 0){
            double inputhour = Double.parseDouble(num);
            if(diff/3600000L/8.0 < inputhour){
                showWarningDlg();
                mPuncheNum.setText("");
                mPuncheHour.setText("");
                return;
            }
        }

        // The callback is optional; once every check passes, the dialog closes either way.
        if(mCallBack != null)
            mCallBack.onAdd(start, end, num, info, content);

        this.dismiss();
    }

    /**
     * Only shows the notice and its OK button does nothing more; onConfirmClick clears the fields
     * itself.
     */
    private void showWarningDlg(){
        new AlertDialog(mContext).builder().setCancelable(true).setTouchOutSideCancelable(true)
                .setTitle("提示")
                .setMsg("一天最多完成3个台班，请输入合理工作量")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }
    @Event(R.id.close)
    private void onCloseClick(View v){
        this.dismiss();
    }


    /**
     * Receives the trimmed texts in the order start, end, amount, info, content. The amount is
     * still a string, as typed or as derived from hours.
     */
    public interface IOnAddPuncheWorkCallBack{
        void onAdd(String start, String end, String num, String machinework, String content);
    }

    /**
     * Fraction digits allowed by lengthFilter: with dest 1.234, diff is 3 + 1 - 3 = 1, so the new
     * character is dropped.
     */
    private static final int DECIMAL_DIGITS = 3;//小数点后的位数
    /**
     * Replaced in initView with 99 or 999 according to mUnit.
     */
    public int MAX_VALUE = 99;
    /**
     * Shared by both filters; contains tests for a substring, not for each character.
     */
    public String  validString = "0123456789.";


    /**
     * Returning null keeps the input, while returning an empty text or dest's replaced range drops
     * it. The filter appends source to the end of dest before comparing with MAX_VALUE, so it
     * reads each keystroke as typed at the end.
     */
    InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // A deletion has an empty source and passes untouched.
            if (end == 0) {//删除时不过滤
                return null;
            }
            String dString = dest.toString();
            String sString = source.toString();
            // Any source that is not a substring of validString, including most multi-character
            // text, is kept as it is without the later checks.
            if (!validString.contains(sString)) {
                return null;//非数字
            } else {
                // A dot typed into an empty field is refused.
                if (".".equals(dString + sString)) {//首位是小数点的，判断
                    return "";//可过滤首位小数点
                }
            }
            String[] splitArray = dest.toString().split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                int diff = dotValue.length() + 1 - DECIMAL_DIGITS;//（1是新输入的字符）
                if (diff > 0) {
                    // Trims the new text so the fraction stays within DECIMAL_DIGITS; Math.max
                    // keeps the end from falling below start.
                    return source.subSequence(start, Math.max(start, end - diff));
                }
            }

            if(!source.toString().equals("")) {
                // With MAX_VALUE 99, dest 99 plus 9 gives 999 and is refused. 99 plus a dot equals
                // the cap and is refused too, so 99 cannot take a fraction.
                double input = Double.parseDouble(dString + source.toString());
                if (input > MAX_VALUE) {
                    return dest.subSequence(dstart, dend);
                } else if (input == MAX_VALUE) {
                    if (source.toString().equals(".")) {
                        return dest.subSequence(dstart, dend);
                    }
                }
            }
            return null;
        }
    };


    /**
     * Hour cap for lengthFilterForTime; mUnit does not change it.
     */
    public int MAX_VALUE_FOR_TIME = 792;
    private static final int DECIMAL_DIGITS_FOR_TIME = 0;//小数点后的位数
    /**
     * Same checks as lengthFilter but with the hour cap and no early return for deletions. An
     * empty source passes every branch and comes back as null anyway.
     */
    InputFilter lengthFilterForTime = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            String dString = dest.toString();
            String sString = source.toString();
            if (!validString.contains(sString)) {
                return null;//非数字
            } else {
                if (".".equals(dString + sString)) {//首位是小数点的，判断
                    return "";//可过滤首位小数点
                }
            }
            String[] splitArray = dest.toString().split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                // With zero fraction digits, any digit after one already behind the point is
                // dropped: after 5.3, diff is 1 + 1 - 0 = 2. Text ending in a dot splits into one
                // part, so the first digit after the dot still passes.
                int diff = dotValue.length() + 1 - DECIMAL_DIGITS_FOR_TIME;//（1是新输入的字符）
                if (diff > 0) {
                    return source.subSequence(start, Math.max(start, end - diff));
                }
            }

            if(!source.toString().equals("")) {
                double input = Double.parseDouble(dString + source.toString());
                if (input > MAX_VALUE_FOR_TIME) {
                    return dest.subSequence(dstart, dend);
                } else if (input == MAX_VALUE_FOR_TIME) {
                    if (source.toString().equals(".")) {
                        return dest.subSequence(dstart, dend);
                    }
                }
            }
            return null;
        }
    };
}
