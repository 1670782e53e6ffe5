/*
 * Shows one job post. The header is filled from intent extras right away, then a GET by key id
 * fills the detail fields. onSuccess handles both the detail reply and the reply to a delete, told
 * apart by the reply class. Mode 0 shows the edit and delete actions; any other mode shows the
 * masked contact name and phone. Edit opens the job form for a result, and delete asks for
 * confirmation first. A successful delete or edit sets RESULT_OK and finishes, so the calling list
 * reloads.
 */
package com.sollelix.www.honglonglong.ui.jobs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.baimi.comlib.android.widget.CenterImageSpan;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.datamodel.jobs.FindJobDetailInfo;
import com.sollelix.www.honglonglong.request.job.FindJobDelRequest;
import com.sollelix.www.honglonglong.request.job.FindJobDetailRequest;
import com.sollelix.www.honglonglong.response.jobs.FindJobDetailResponse;
import com.sollelix.www.honglonglong.simpleresponse.SimpleDeleteResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_find_job_list_detail_layout)
public class ActivityJobListDetail extends NetWrapperActivity {

    /**
     * Extra keys filled by the calling screen; only KEY_ID is required, the others just prefill
     * the header, and KEY_MODE defaults to 0.
     */
    public static String KEY_ID = "ActivityJobListDetail.key_id" ;
    public static String KEY_NAME = "ActivityJobListDetail.key_name" ;
    public static String KEY_DATE = "ActivityJobListDetail.key_date" ;
    public static String KEY_COUNT = "ActivityJobListDetail.key_count" ;
    public static String KEY_MODE = "ActivityJobListDetail.key_mode" ;

    @ViewInject(R.id.title_text)
    private TextView mMainTitle;

    @ViewInject(R.id.focus_text)
    private TextView mFocusText;

    @ViewInject(R.id.date_text)
    private TextView mDateText;

    @ViewInject(R.id.re_detail_machine)
    private TextView mReMachine;

    @ViewInject(R.id.re_detail_exp)
    private TextView mReExp;

    @ViewInject(R.id.re_detail_location)
    private TextView mReLocation;

    @ViewInject(R.id.re_detail_welware)
    private TextView mReWelware;

    @ViewInject(R.id.re_detail_post)
    private TextView mRePost;

    @ViewInject(R.id.re_detail_salary)
    private TextView mReSalary;

    @ViewInject(R.id.re_detail_date)
    private TextView mReDate;

    @ViewInject(R.id.re_detail_worktype)
    private TextView mReWorkType;

    @ViewInject(R.id.re_detail_project)
    private TextView mReProject;

    @ViewInject(R.id.re_detail_paytype)
    private TextView mRePayType;

    @ViewInject(R.id.re_detail_info)
    private TextView mReInfo;

    @ViewInject(R.id.action_view)
    private View mActionView;

    @ViewInject(R.id.view_view_layout)
    private View mViewView;

    @ViewInject(R.id.contact_name)
    private TextView mContactName;

    @ViewInject(R.id.contact_phone)
    private TextView mContactPhone;

    /**
     * Id of the shown post, set from the intent and reused by the delete request.
     */
    private String mKeyId = "";

    /**
     * Null until the detail reply arrives; edit and dial both read it, so they need the fetch to
     * have succeeded.
     */
    private FindJobDetailInfo mDetailInfo;

    /**
     * Taken from KEY_MODE, 0 when the extra is absent; bindUIData uses it to pick which panel to
     * show.
     */
    int mode = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDetailData();
    }

    private void loadDetailData(){
        Intent intent = getIntent() ;
        // Without an id there is nothing to fetch, so the screen closes before any view is filled.
        if(!intent.hasExtra(KEY_ID)) {
            finish();
            return;
        }

        mKeyId = intent.getStringExtra(KEY_ID) ;
        mMainTitle.setText(getSpannableTitle(intent.getStringExtra(KEY_NAME)));
        mDateText.setText(intent.getStringExtra(KEY_DATE));
        // The count extra falls back to 0 and is turned into text by concatenating it with an
        // empty string.
        mFocusText.setText(""+intent.getIntExtra(KEY_COUNT,0));
        mode = intent.getIntExtra(KEY_MODE,0);


        FindJobDetailRequest request = new FindJobDetailRequest();
        request.key_id = mKeyId;
        // The loading dialog is shown before the GET; the reply comes back through onSuccess.
        showLoadingDlg();
        HttpUtil.httpGet(request, this, FindJobDetailResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        if (!super.onSuccess(response))
            return false;

        // The detail fetch and the delete share this callback and are told apart by the reply's
        // class.
        if (response instanceof FindJobDetailResponse) {
            mDetailInfo = ((FindJobDetailResponse)response).mDetalInfo ;
            bindUIData();
        }

        // A delete reply sets RESULT_OK, which the list screen's onActivityResult answers with a
        // refresh.
        if (response instanceof SimpleDeleteResponse) {
            ToastHelper.show(this, "删除成功");
            setResult(RESULT_OK);
            finish();
        }
        return true;
    }

    /**
     * Same icon prefix as the list row, but always with the job icon: the span covers characters 0
     * to 5, the "[img]" placeholder, ahead of a space and the title.
     */
    private SpannableString getSpannableTitle( String title ){
        SpannableString spannableString;
        spannableString = new SpannableString("[img] "+title);
        Drawable d = getResources().getDrawable(R.mipmap.ic_job_lead_img);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        spannableString.setSpan(new CenterImageSpan(d, 1),
                0, "[img]".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }


    private void bindUIData(){
        // The fetched update time and view count replace the date and count prefilled from the
        // intent.
        mDateText.setText(mDetailInfo.update_time);
        mFocusText.setText(""+mDetailInfo.access_count);
        mReExp.setText(mDetailInfo.experience_val);
        mReLocation.setText(mDetailInfo.address);
        mReMachine.setText(mDetailInfo.machine_type_val);
        mRePost.setText(mDetailInfo.post_val);
        mReSalary.setText(mDetailInfo.salary_val);
        mRePayType.setText(mDetailInfo.statement_val);
        mReWelware.setText(mDetailInfo.welfare_val);
        mReWorkType.setText(mDetailInfo.work_nature_val);
        mReDate.setText(mDetailInfo.deadline_val);
        mReProject.setText(mDetailInfo.need_type_val);
        // An empty or null description shows "---" instead of a blank field.
        mReInfo.setText(StringExt.isNullOrEmpty(mDetailInfo.info)?"---":mDetailInfo.info);

        // mode 0 shows the edit/delete actions, any other mode shows the masked contact
        if(mode == 0)
            mActionView.setVisibility(View.VISIBLE);
        else {
            mViewView.setVisibility(View.VISIBLE);
            mContactName.setText(mDetailInfo.getMaskName());;
            mContactPhone.setText(mDetailInfo.getMaskPhoneInfo());;
        }
    }

    /**
     * Opens the job form with the loaded detail as the object to edit; request code 102 is not
     * checked, and any RESULT_OK closes this page.
     */
    @Event(R.id.copy_btn)
    private void onEditClick(View view){
        Intent intent = new Intent(this, ActivityForFindJobs.class);
        intent.putExtra(ActivityForFindJobs.EDIT_OBJECT, mDetailInfo);
        startActivityForResult(intent, 102);
    }

    /**
     * Only the confirm button sends the delete; the cancel button's handler is empty.
     */
    @Event(R.id.del_btn)
    private void onDeleteClick(View view){
        new AlertDialog(this).builder()
                .setMsg("确定删除吗？")
                .setTitle("提示")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doDeleteRequest();
                    }
                })
                .show();
    }

    /**
     * Deletes by the same key id, with the loading dialog shown; the SimpleDeleteResponse reply is
     * handled in onSuccess.
     */
    private void doDeleteRequest(){
        FindJobDelRequest request = new FindJobDelRequest();
        request.key_id = mKeyId;
        showLoadingDlg();
        HttpUtil.httpGet(request, this, SimpleDeleteResponse.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A successful edit is passed up as RESULT_OK and this page closes, so the list refreshes
        // instead of this page showing the old detail.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Event(R.id.btn_dial_to)
    private void onDialToClick(View v){
        // Calling needs a valid login; without one, a login prompt is shown and no call is placed.
        if(!Constant.isValidLogin()) {
            showLoginDialog("您还没有登录哦，登录后才能抢活。");
            return ;
        }

        // Dials the full contact_phone from the fetched detail, not the masked number shown on
        // screen.
        Constant.dialTo(this, mDetailInfo.contact_phone);
    }
}
