/*
 * Shows one recruitment post. Name, date and count from the intent fill the header right away, and
 * a GET by key id then fills the rest. onSuccess serves both the detail reply and a delete reply,
 * told apart by their class. Mode 0 shows the edit and delete actions; any other mode shows the
 * masked contact. Edit opens the driver form for a result, and delete asks for confirmation first.
 * A finished edit or delete ends with RESULT_OK and finish(), which the calling list answers with
 * a refresh.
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
import com.sollelix.www.honglonglong.datamodel.jobs.RecruitDetailInfo;
import com.sollelix.www.honglonglong.request.job.RecruitDelRequest;
import com.sollelix.www.honglonglong.request.job.RecruitDetailRequest;
import com.sollelix.www.honglonglong.response.jobs.RecruitDetailResponse;
import com.sollelix.www.honglonglong.simpleresponse.SimpleDeleteResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_find_driver_list_detail_layout)
public class ActivityRecruitListDetail extends NetWrapperActivity {

    /**
     * Intent keys for this screen; KEY_ID must be present or the screen closes, the other keys
     * only prefill the header, and a missing KEY_MODE means mode 0.
     */
    public static String KEY_ID = "ActivityRecruitListDetail.key_id" ;
    public static String KEY_NAME = "ActivityRecruitListDetail.key_name" ;
    public static String KEY_DATE = "ActivityRecruitListDetail.key_date" ;
    public static String KEY_COUNT = "ActivityRecruitListDetail.key_count" ;
    public static String KEY_MODE = "ActivityRecruitListDetail.key_mode" ;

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

    /**
     * The people-needed field, filled from people_number_val.
     */
    @ViewInject(R.id.re_detail_need_number)
    private TextView mReNeedNumber;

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
     * Key id taken from the intent; the detail request and the delete request both send it.
     */
    private String mKeyId = "";

    /**
     * Null until the detail reply is bound; the edit and dial handlers read it, so both rely on
     * the fetch having succeeded first.
     */
    private RecruitDetailInfo mDetailInfo;

    /**
     * Mode from the intent, 0 by default; bindUIData uses it to choose between the action panel
     * and the contact panel.
     */
    private int mode = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDetailData();
    }

    private void loadDetailData(){
        Intent intent = getIntent() ;
        // Without KEY_ID there is no post to load, so the screen finishes before touching any
        // view.
        if(!intent.hasExtra(KEY_ID)) {
            finish();
            return;
        }

        mKeyId = intent.getStringExtra(KEY_ID) ;
        mMainTitle.setText(getSpannableTitle(intent.getStringExtra(KEY_NAME)));
        mDateText.setText(intent.getStringExtra(KEY_DATE));
        // Count defaults to 0 when absent and is turned into text by concatenating it with an
        // empty string.
        mFocusText.setText(""+intent.getIntExtra(KEY_COUNT, 0));
        mode = intent.getIntExtra(KEY_MODE,0);

        RecruitDetailRequest request = new RecruitDetailRequest();
        request.key_id = mKeyId;
        // The loading dialog goes up before the GET, and the reply comes back to onSuccess.
        showLoadingDlg();
        HttpUtil.httpGet(request, this, RecruitDetailResponse.class);
    }

    /**
     * Builds the title with the position icon over characters 0 to 5, the "[img]" placeholder,
     * followed by a space and the title text.
     */
    private SpannableString getSpannableTitle( String title ){
        SpannableString spannableString;
        spannableString = new SpannableString("[img] "+title);
        Drawable d = getResources().getDrawable(R.mipmap.ic_position_lead_img);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        spannableString.setSpan(new CenterImageSpan(d, 1),
                0, "[img]".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        // When the base class refuses the reply, false is returned and neither branch below runs.
        if (!super.onSuccess(response))
            return false;

        // The detail reply stores the info and fills the fields; a delete reply instead shows a
        // toast and ends the screen.
        if (response instanceof RecruitDetailResponse) {
            mDetailInfo = ((RecruitDetailResponse)response).mDetalInfo ;
            bindUIData();
        }

        if (response instanceof SimpleDeleteResponse) {
            ToastHelper.show(this, "删除成功");
            // RESULT_OK tells the list screen to refresh, so the deleted post disappears from it.
            setResult(RESULT_OK);
            finish();
        }
        return true;
    }

    private void bindUIData(){
        // The fetched update time and count replace the header values prefilled from the intent.
        mDateText.setText(mDetailInfo.update_time);
        mFocusText.setText(""+mDetailInfo.access_count);
        mReExp.setText(mDetailInfo.experience_val);
        mReLocation.setText(mDetailInfo.address);
        mReMachine.setText(mDetailInfo.machine_type_val);
        mRePost.setText(mDetailInfo.post_val);
        mReSalary.setText(mDetailInfo.salary_val);
        mRePayType.setText(mDetailInfo.statement_val);
        mReExp.setText(mDetailInfo.experience_val);
        mReLocation.setText(mDetailInfo.address);
        mReWelware.setText(mDetailInfo.welfare_val);
        mReWorkType.setText(mDetailInfo.work_nature_val);
        mReProject.setText(mDetailInfo.need_type_val);
        mReNeedNumber.setText(mDetailInfo.people_number_val);
        mReDate.setText(mDetailInfo.deadline_val);
        // A null or empty description shows "---".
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
     * Opens the driver form with the loaded detail as the object to edit; the result comes back
     * through onActivityResult, which ignores request code 102.
     */
    @Event(R.id.copy_btn)
    private void onEditClick(View view){
        Intent intent = new Intent(this, ActivityForFindDrivers.class);
        intent.putExtra(ActivityForFindDrivers.EDIT_OBJECT, mDetailInfo);
        startActivityForResult(intent, 102);
    }

    /**
     * The delete request goes out only from the dialog's confirm button; the cancel handler is
     * empty.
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
     * Deletes by the same key id and shows the loading dialog; the reply is recognised in
     * onSuccess as a SimpleDeleteResponse.
     */
    private void doDeleteRequest(){
        RecruitDelRequest request = new RecruitDelRequest();
        request.key_id = mKeyId;
        showLoadingDlg();
        HttpUtil.httpGet(request, this, SimpleDeleteResponse.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any RESULT_OK from the edit form is passed up as this page's result and this page
        // closes, so the list reloads the changed post.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Event(R.id.btn_dial_to)
    private void onDialToClick(View v){
        // Calling needs a valid login; otherwise a login prompt is shown and no call is placed.
        if(!Constant.isValidLogin()) {
            showLoginDialog("您还没有登录哦，登录后才能抢活。");
            return ;
        }

        // Dials the full contact_phone from the fetched detail, not the masked number shown in the
        // contact panel.
        Constant.dialTo(this, mDetailInfo.contact_phone);
    }
}
