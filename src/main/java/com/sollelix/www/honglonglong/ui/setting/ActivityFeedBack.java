/*
 * Collects feedback text and a phone number and posts them as a FeedBackRequest. onCreate prepares
 * the form: for a logged-in user the phone box is hidden and prefilled, an input filter drops
 * chars that getIsEmoji flags, and a watcher keeps a length counter current. The submit click
 * validates the fields and sends the request with this activity as callback, and onSuccess then
 * thanks the user and closes the screen.
 */
package com.sollelix.www.honglonglong.ui.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.datamodel.FeedBackRequest;
import com.sollelix.www.honglonglong.response.SimpleResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈
 */
@ContentView(R.layout.activity_setting_feed_back)
public class ActivityFeedBack extends NetWrapperActivity {

    @ViewInject(R.id.feedback_content)
    private EditText mContent;

    @ViewInject(R.id.feedback_phone)
    private EditText mPhone;

    @ViewInject(R.id.count_indicator)
    private TextView mCountIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hidden phone field still holds the account phone, so the phone checks in
        // onSubmitClick pass without the user typing anything.
        if(Constant.isValidLogin()) {
            mPhone.setVisibility(View.GONE);
            mPhone.setText(Constant.userInfo.getPhone());
        }
        mContent.setFilters(new InputFilter[]{getInputFilterProhibitEmoji()});
        mContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field rather than the edited range, so the counter stays right
                // after pastes and deletions; 37 chars show as "37/200".
                int currentlen = mContent.getText().toString().length();
                mCountIndicator.setText(currentlen + "/200");
            }
        });
    }

    /**
     * 禁止输入表情
     */
    private InputFilter getInputFilterProhibitEmoji() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rebuilds the inserted text char by char, keeping only chars getIsEmoji accepts;
                // the returned text replaces the source range in the field.
                StringBuffer buffer = new StringBuffer();
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);
                    if (!getIsEmoji(codePoint)) {
                        buffer.append(codePoint);
                    }else{
                        // Also skips the following char, so a surrogate pair goes as a unit: for
                        // a, an emoji outside the basic plane, then b, the high surrogate
                        // (0xD800–0xDBFF) is flagged, its low partner is skipped, and "ab" is
                        // kept.
                        i++;
                    }
                }
                // Spans from a styled source, such as input-method composing spans, are copied
                // onto the filtered text when no char was dropped, so they still fit; otherwise,
                // and for plain sources, the bare buffer is returned.
                if (source instanceof Spanned && buffer.length() == end - start) {
                    SpannableString sp = new SpannableString(buffer);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                    return sp;
                } else {
                    return buffer;
                }
            }
        };

    }

    /**
     * 检测是否有emoji表情
     */
    public boolean getIsEmoji(char codePoint) {
        // Works by elimination: 0, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD are accepted, so the
        // other control chars below 0x20, the whole surrogate range 0xD800–0xDFFF, 0xFFFE and
        // 0xFFFF return true.
        if ((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF))) {
            return false;
        }
        return true;
    }

    @Event(R.id.btn_submit)
    private void onSubmitClick(View view) {
        // Checks run in the order content, phone present, phone format, and the first failure
        // shows its toast and returns before any request. Trimming makes whitespace-only input
        // count as empty.
        String content = mContent.getText().toString().trim();
        if(StringExt.isNullOrEmpty(content)) {
            ToastHelper.show(this,"请输入反馈内容");
            return;
        }
        String phone = mPhone.getText().toString().trim();
        if(StringExt.isNullOrEmpty(phone)) {
            ToastHelper.show(this,"请留下您的手机号码");
            return;
        }
        if (!StringExt.isMobileNO(phone)) {
            ToastHelper.show(this,"请输入的合法的手机号码");
            return;
        }
        FeedBackRequest request = new FeedBackRequest();
        request.content = content;
        request.setPhone(phone);
        showLoadingDlg();
        HttpUtil.httpPost(request, this, SimpleResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase responseBase) {
        // The user is thanked and the screen finished only when the base handler accepts the
        // response; otherwise false is returned and the form stays open.
        if (!super.onSuccess(responseBase))
            return false;
        ToastHelper.show(this,"感谢您的反馈");
        finish();
        return true;
    }

}
