/*
 * Screen for viewing and submitting a fleet's description and photo. onCreate creates the submit
 * request and fetches the current record. That reply copies the description and machine id into
 * the request and fills the form and the status hint. A picked picture is compressed into the
 * request, and submit posts the request. Both replies come through the same onSuccess, which tells
 * them apart by type and closes the screen after a submit.
 */
package com.sollelix.www.honglonglong.ui.personal;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.sollelix.www.honglonglong.PictureSelectionWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.TfcdInfo;
import com.sollelix.www.honglonglong.request.TfcdInfoSubmitRequest;
import com.sollelix.www.honglonglong.request.TfcdRequest;
import com.sollelix.www.honglonglong.response.SimpleResponse;
import com.sollelix.www.honglonglong.response.TfcdResponse;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_combine_driver_layout)
public class ActivityCombineDrivers extends PictureSelectionWrapperActivity {

    @ViewInject(R.id.img_combine)
    private ImageView mImageView;
    @ViewInject(R.id.txt_other_info)
    private EditText mDescInput;
    @ViewInject(R.id.submit_btn)
    private Button mSubmitBtn;
    @ViewInject(R.id.combine_top_hint)
    private TextView mTopHintView;

    private TfcdInfo mTfcdInfo;
    /**
     * Created once in onCreate and kept for the life of the screen, so the loaded id, the edited
     * text and the chosen photo collect in it until submit.
     */
    private TfcdInfoSubmitRequest mSubmitRequest;

    private String defaultColor = "#fffdbc40";
    private String status1Color = "#ff444444";
    private String status3Color = "#0xfffc615d";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSubmitRequest = new TfcdInfoSubmitRequest();
        loadInfo();
    }

    private void loadInfo() {
        TfcdRequest request = new TfcdRequest();
        showLoadingDlg();
        HttpUtil.httpGet(request, this, TfcdResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        // A response with result 101 is reported as unhandled before the base class sees it.
        if (response.result == 101) {
            return false;
        }

        if (!super.onSuccess(response))
            return false;

        if (response instanceof TfcdResponse) {
            mTfcdInfo = ((TfcdResponse) response).mTfcdInfo;
            // Copying the loaded id into the request lets a later submit go through without a new
            // photo.
            if (mTfcdInfo != null) {
                mSubmitRequest.description = mTfcdInfo.description;
                mSubmitRequest.machineid = mTfcdInfo.machineid;
            }

            bindUIData();
        }

        if (response instanceof SimpleResponse) {
            ToastHelper.show(this, "信息提交成功");
            finish();
        }

        return true;
    }

    private void bindUIData() {
        mDescInput.setText(mTfcdInfo.description);
        x.image().bind(mImageView, mTfcdInfo.getJxzj_thumb());
        // Action 1 or 2 locks the form and hides submit; action 3 and any other value leave it
        // editable for resubmission.
        if (mTfcdInfo.getAction() == 1 || mTfcdInfo.getAction() == 2) {
            mDescInput.setEnabled(false);
            mImageView.setEnabled(false);
            mSubmitBtn.setVisibility(View.GONE);
        }
        // Each of the three known actions replaces this default text colour with its own; any
        // other action keeps the default and the hint text from the layout.
        int color= getResources().getColor(R.color.main_text_color);
        if (mTfcdInfo.getAction() == 1) {
            mTopHintView.setText(getStrongString("提示：您的信息正在审核中，请耐心等待", "提示："));
            color=0xfffdbc40;
        } else if (mTfcdInfo.getAction() == 2) {
            mTopHintView.setText(getStrongString("提示：您的信息已经通过了审核，可以抢活啦", "提示："));
            color=0xff34c749;
        } else if (mTfcdInfo.getAction() == 3) {
            // For action 3 the server message is appended after the bold prefix.
            String hintInfo = "审核失败：" + mTfcdInfo.getMsg();
            mTopHintView.setText(getStrongString(hintInfo, "审核失败："));
            color=0xfffc615d;
        }
        mTopHintView.setTextColor(color);
    }

    private SpannableString getStrongString(String content,String hintText) {
        SpannableString spannable = new SpannableString(content);

        // hintText must occur in content, because a missing prefix gives index -1 and setSpan
        // would throw. Example: a 3-character prefix at index 0 bolds characters 0 to 2.
        int index = content.indexOf(hintText);
        spannable.setSpan(
                new StyleSpan(android.graphics.Typeface.BOLD),
                index,
                index + hintText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Event(R.id.img_combine)
    private void onImageClick(View v) {
        showPicSelectionDlg();
    }

    @Override
    protected void onPicSelectionDone() {
        // picture is the file chosen through the base class's dialog; its compressed copy is both
        // shown as the preview and sent as the upload.
        File img = getCompressImg(picture);
        x.image().bind(mImageView, img.getAbsolutePath());
        mSubmitRequest.jxzj = img;
    }

    @Event(R.id.submit_btn)
    private void onSubmitClick(View v) {
        String msg = mDescInput.getText().toString().trim();
        if (StringExt.isNullOrEmpty(msg)) {
            ToastHelper.show(this, "请输入土方车队的描述");
            return;
        }
        mSubmitRequest.description = msg;

        // A photo is required only when no record id was loaded. With an existing id, only the
        // description has to be filled.
        if (StringExt.isNullOrEmpty(mSubmitRequest.machineid) && mSubmitRequest.jxzj == null) {
            ToastHelper.show(this, "请提供土方车队的照片");
            return;
        }

        showLoadingDlg();
        HttpUtil.httpPost(mSubmitRequest, this, SimpleResponse.class);
    }
}
