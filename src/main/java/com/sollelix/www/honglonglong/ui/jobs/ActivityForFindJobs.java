/*
 * Runs a form for publishing or editing a job post. onCreate gathers the nine welfare check boxes
 * and calls loadCommonData, which fills mEditInfo from an edit record passed in the intent or from
 * a saved local draft, then requests the shared option lists. When the options arrive, onSuccess
 * stores them, lays out the welfare boxes and only then fills the form, because both steps match
 * keys against those lists. Each picker keeps the chosen CommonSingleInfo as its view's tag. On
 * submit, bindValueBack copies the tags and texts into mDetailInfo, which is then checked and
 * posted, while temporary save stores the same model as JSON in shared preferences.
 */
package com.sollelix.www.honglonglong.ui.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.LocalSettingHelper;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.ClearEditText;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.IDataBack;
import com.sollelix.www.honglonglong.datamodel.jobs.CommonSingleInfo;
import com.sollelix.www.honglonglong.datamodel.jobs.FindJobDetailInfo;
import com.sollelix.www.honglonglong.datamodel.jobs.JobCommonData;
import com.sollelix.www.honglonglong.dialog.DialogForSingleSelection;
import com.sollelix.www.honglonglong.request.job.CommonDataRequest;
import com.sollelix.www.honglonglong.request.job.JobInfoSubmitRequest;
import com.sollelix.www.honglonglong.response.SimpleResponse;
import com.sollelix.www.honglonglong.response.jobs.CommonDataResponse;
import com.sollelix.www.honglonglong.ui.map.ActivityMapPointSelection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 找活信息发布
 */
@ContentView(R.layout.activity_find_jobs_layout)
public class ActivityForFindJobs extends NetWrapperActivity{
    /**
     * Welfare check boxes. onCreate adds them to cbList in this order, and bindCheckBox gives each
     * one the welfare option at the same position.
     */
    @ViewInject(R.id.other_cb1)
    private CheckBox mCb1;
    @ViewInject(R.id.other_cb2)
    private CheckBox mCb2;
    @ViewInject(R.id.other_cb3)
    private CheckBox mCb3;
    @ViewInject(R.id.other_cb4)
    private CheckBox mCb4;
    @ViewInject(R.id.other_cb5)
    private CheckBox mCb5;
    @ViewInject(R.id.other_cb6)
    private CheckBox mCb6;

    @ViewInject(R.id.other_cb7)
    private CheckBox mCb7;
    @ViewInject(R.id.other_cb8)
    private CheckBox mCb8;
    @ViewInject(R.id.other_cb9)
    private CheckBox mCb9;

    /**
     * Row dividers under the welfare boxes. bindCheckBox shows the first one once there is at
     * least one option, the second above three options and the third above six.
     */
    @ViewInject(R.id.cb_line_1)
    private View mCbLine1;
    @ViewInject(R.id.cb_line_2)
    private View mCbLine2;
    @ViewInject(R.id.cb_line_3)
    private View mCbLine3;

    /**
     * Index i receives welfare option i. bindCheckBox, bindUIData and getWareInfo all walk the
     * boxes in this same order.
     */
    private List<CheckBox> cbList = new ArrayList<>();

    /**
     * Hidden when an edit record is passed in, so drafts are kept only for new posts.
     */
    @ViewInject(R.id.btn_temp_save)
    private TextView mBtnTmpSave;

    /**
     * Like the other picker views below, after a selection this holds the chosen CommonSingleInfo
     * as its tag. getTagID reads that tag when the form is submitted.
     */
    @ViewInject(R.id.tv_job_valid_date)
    private TextView mValidDate;
    @ViewInject(R.id.tv_job_pay_type)
    private TextView mPayType;

    @ViewInject(R.id.tv_job_contact)
    private ClearEditText mJobContact;
    @ViewInject(R.id.tv_job_phone)
    private ClearEditText mJobPhone;
    /**
     * The text is the address. The tag is a "lat,lng" string set by setAddrInfo or restored from a
     * record's point.
     */
    @ViewInject(R.id.tv_job_location)
    private TextView mLocation;
    /**
     * Set by the map picker result or a restored record, and sent unchanged as job_adcode.
     */
    private String mAdCode;

    @ViewInject(R.id.tv_job_other_info)
    private EditText mOtherInfo;
    @ViewInject(R.id.tv_job_machine_size)
    private TextView mMachineSize;
    @ViewInject(R.id.tv_job_work)
    private TextView mTvJobWork;
    @ViewInject(R.id.tv_job_salary)
    private TextView mJobSalary;
    @ViewInject(R.id.tv_job_work_type)
    private TextView mWorkType;
    @ViewInject(R.id.tv_job_jyyq)
    private TextView mJyyq;
    @ViewInject(R.id.tv_job_project_type)
    private TextView mProjectType;

    /**
     * Created on the first call to bindValueBack and reused after that. It is what gets posted and
     * what temporary save serializes. job_id is set only for an edit record that has a key_id.
     */
    private JobInfoSubmitRequest mDetailInfo;
    /**
     * Shared-preference key for the draft JSON. An empty value means there is no draft.
     */
    public static String LOCAL_JOB_TMP_INFO ="ActivityForFindJobs.localtmpinfo_1";
    /**
     * Intent extra that carries the FindJobDetailInfo to edit. Its presence switches the screen
     * into edit mode.
     */
    public static String EDIT_OBJECT="ActivityForFindDrivers.edit_obj";
    /**
     * Values the form is filled from. It holds either the passed edit record or one rebuilt from
     * the draft, and is null when there is neither.
     */
    private FindJobDetailInfo mEditInfo;

    /**
     * Default instance until the common-data reply replaces it. The pickers and initTextView read
     * their option lists from here.
     */
    JobCommonData mCommonData = new JobCommonData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of adding matters: the box at position i gets welfare option i in
        // bindCheckBox.
        cbList.add(mCb1);
        cbList.add(mCb2);
        cbList.add(mCb3);
        cbList.add(mCb4);
        cbList.add(mCb5);
        cbList.add(mCb6);

        cbList.add(mCb7);
        cbList.add(mCb8);
        cbList.add(mCb9);

        // This runs after cbList is complete, because the reply handler lays out and checks the
        // boxes through that list.
        loadCommonData();
    }

    private void loadCommonData() {
        Intent intent = getIntent();
        // In edit mode the draft is ignored and temporary save is hidden. Otherwise a stored draft
        // is mapped field by field into the edit model. key_id is not copied, so a restored draft
        // submits as a new record.
        if(intent.hasExtra(EDIT_OBJECT)){
            mBtnTmpSave.setVisibility(View.GONE);
            mEditInfo = (FindJobDetailInfo) intent.getSerializableExtra(EDIT_OBJECT);
        }else{
            mBtnTmpSave.setVisibility(View.VISIBLE);
            String tmpsaveValue = LocalSettingHelper.getStringSharePreferValue(LOCAL_JOB_TMP_INFO,"");
            if(!StringExt.isNullOrEmpty(tmpsaveValue)){
                // The draft is the JobInfoSubmitRequest that saveRequestInfo serialized, so it is
                // read back as that type and renamed into FindJobDetailInfo fields.
                JobInfoSubmitRequest request = new Gson().fromJson(tmpsaveValue,JobInfoSubmitRequest.class);

                mEditInfo = new FindJobDetailInfo();
                mEditInfo.address = request.job_address;
                mEditInfo.contact_name = request.job_contactName;
                mEditInfo.contact_phone = request.job_contactPhone;
                mEditInfo.deadline = request.job_deadline;
                mEditInfo.experience = request.job_experience;
                mEditInfo.info = request.job_info;
                mEditInfo.machine_type = request.job_machineType;
                mEditInfo.need_type = request.job_needType;
                mEditInfo.point = request.job_point;
                mEditInfo.adcode = request.job_adcode;
                mEditInfo.salary = request.job_salary;
                mEditInfo.post= request.job_post;
                mEditInfo.statement = request.job_statement;
                mEditInfo.welfare = request.job_welfare;
                mEditInfo.work_nature = request.job_workNature;
            }
        }

        // Data type 3 selects the option set this form uses. The reply comes back through
        // onSuccess as a CommonDataResponse.
        CommonDataRequest request = new CommonDataRequest();
        request.setDataType(3);
        showLoadingDlg();
        HttpUtil.httpGet(request,this,CommonDataResponse.class);
    }

    /**
     * Fills the form from mEditInfo. Free-text fields are set directly. A picker field is set only
     * when its stored key matches a key_id in the loaded list; otherwise it is left as it was. The
     * point is stored as the location tag so onLocationClick can reopen the map there.
     */
    private void bindUIData(){
        if(mEditInfo == null){
            return;
        }

        mJobContact.setText(mEditInfo.contact_name);
        mJobPhone.setText(mEditInfo.contact_phone);
        mLocation.setText(mEditInfo.address);
        mLocation.setTag(mEditInfo.point);
        mAdCode = mEditInfo.adcode;

        mOtherInfo.setText(mEditInfo.info);

        initTextView(mMachineSize,mEditInfo.machine_type,mCommonData.machine_type);
        initTextView(mTvJobWork,mEditInfo.post,mCommonData.post);
        initTextView(mValidDate,mEditInfo.deadline,mCommonData.deadline);
        initTextView(mJobSalary,mEditInfo.salary,mCommonData.salary);
        initTextView(mPayType,mEditInfo.statement,mCommonData.statement);
        initTextView(mTvJobWork,mEditInfo.post,mCommonData.post);
        initTextView(mWorkType,mEditInfo.work_nature,mCommonData.work_nature);
        initTextView(mJyyq,mEditInfo.experience,mCommonData.experience);
        initTextView(mProjectType,mEditInfo.need_type,mCommonData.need_tag);

        if(StringExt.isNullOrEmpty(mEditInfo.welfare)){
            return;
        }
        // welfare holds the comma-joined tags produced by getWareInfo. A box is checked when its
        // tag is one of its entries; a box without an option has no tag.
        List<String> welfare = Arrays.asList(mEditInfo.welfare.split(","));
        // Example: welfare "3,7" becomes ["3","7"], so the boxes tagged "3" and "7" are checked
        // and all others stay as they are.
        for(CheckBox cb: cbList){
            if(cb.getTag() != null && welfare.contains(cb.getTag().toString())){
                cb.setChecked(true);
            }
        }
    }

    /**
     * Linear search that compares key with each key_id using equals. The first match sets both the
     * shown name and the tag that getTagID later reads. It does nothing when the key is empty or
     * the list is null or empty.
     */
    private void initTextView(TextView tv,String key,List<CommonSingleInfo> oriData){
        if(StringExt.isNullOrEmpty(key) ||oriData == null || oriData.size() ==0){
            return;
        }
        for(CommonSingleInfo info :oriData){
            if(info.key_id.equals(key)){
                tv.setText(info.name);
                tv.setTag(info);
                return;
            }
        }
    }


    /**
     * Lists the option names and preselects the view's current text. A pick sets the text, then
     * sets the tag to the first option whose name equals it, so among options with the same name
     * the first one wins. A null list means the options never loaded, and only a toast is shown.
     */
    private void showSingleItemSelectionDlg(String title, final List<CommonSingleInfo>arrayInfo, final TextView tv){
        if(arrayInfo == null){
            ToastHelper.show(this,"请检查网络");
            return ;
        }
        String[] strArray = new String[arrayInfo.size()];
        for(int i=0;i<strArray.length;i++){
            strArray[i] = arrayInfo.get(i).name;
        }
        new DialogForSingleSelection(
                this, title, strArray, tv.getText().toString(), new IDataBack<String>() {
            @Override
            public void onTake(String s) {
                tv.setText(s);
                for (CommonSingleInfo info : arrayInfo) {
                    if (info.name.equals(s)) {
                        tv.setTag(info);
                        break;
                    }
                }
            }
        }).show();

    }

    /**
     * Each picker handler passes its title, its option list from mCommonData and the view that
     * will receive the choice.
     */
    @Event(R.id.tv_job_work)
    private void onJobClick(View view){
        showSingleItemSelectionDlg("请选择工作职责",mCommonData.post,mTvJobWork);
    }

    @Event(R.id.tv_job_machine_size)
    private void onMachineSizeClick(View view){
        showSingleItemSelectionDlg("请选择机械类型:",mCommonData.machine_type,mMachineSize);
    }

    @Event(R.id.tv_job_salary)
    private void onJobSalaryClick(View view){
        showSingleItemSelectionDlg("请选择薪酬",mCommonData.salary,mJobSalary);
    }

    @Event(R.id.tv_job_pay_type)
    private void onPayTypeClick(View view){
        showSingleItemSelectionDlg("请选择支付方式",mCommonData.statement,mPayType);
    }
    @Event(R.id.tv_job_work_type)
    private void onWorkTypeClick(View view){
        showSingleItemSelectionDlg("请选择工作类型",mCommonData.work_nature,mWorkType);
    }
    @Event(R.id.tv_job_jyyq)
    private void onJyyqClick(View view){
        showSingleItemSelectionDlg("请选择经验要求",mCommonData.experience,mJyyq);
    }
    @Event(R.id.tv_job_project_type)
    private void onProjectTypeClick(View view){
        showSingleItemSelectionDlg("请选择项目类型",mCommonData.need_tag,mProjectType);
    }

    @Event(R.id.tv_job_location)
    private void onLocationClick(View view){
        Intent it = new Intent(this , ActivityMapPointSelection.class);
        it.putExtra("ActivityMapPointSelection.for_show",false);
        it.putExtra("ActivityMapPointSelection.title","设为个人所在位置");

        // The map is seeded only when the tag splits into exactly two numbers that are both
        // non-zero. Example: "31.230416,121.473701" gives lat 31.230416 and lng 121.473701. A 0,0
        // point opens the map without a start position.
        if(mLocation.getTag()!=null){
            String latlng = mLocation.getTag().toString();
            String address = mLocation.getText().toString();

            String[]strArr = latlng.split(",");
            if(strArr.length == 2){
                double lat = Double.parseDouble(strArr[0]);
                double lng = Double.parseDouble(strArr[1]);
                if(lat !=0 && lng!=0){
                    it.putExtra("ActivityMapPointSelection.lat",lat);
                    it.putExtra("ActivityMapPointSelection.lng",lng);
                    it.putExtra("ActivityMapPointSelection.address",address);
                }
            }
        }
        // The chosen point comes back through onActivityResult with this request code.
        startActivityForResult(it,ActivityMapPointSelection.LOCATION_REQUEST_CODE);
    }

    @Event(R.id.tv_job_valid_date)
    private void onDateClick(View view){
        showSingleItemSelectionDlg("请选择有效时间",mCommonData.deadline,mValidDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Locale.US keeps a dot as the decimal separator, so the comma in "%.6f,%.6f" stays the
        // only comma and onLocationClick can split on it. Example: lat 31.2304161 and lng 121.4737
        // become "31.230416,121.473700".
        if(resultCode == Activity.RESULT_OK && requestCode == ActivityMapPointSelection.LOCATION_REQUEST_CODE){
            double lat = data.getDoubleExtra("ActivityMapPointSelection.lat",0);
            double lng = data.getDoubleExtra("ActivityMapPointSelection.lng",0);
            mAdCode = data.getStringExtra("ActivityMapPointSelection.adcode");
            this.setAddrInfo(
                    data.getStringExtra("ActivityMapPointSelection.address"),
                    String.format(Locale.US,"%.6f,%.6f",lat,lng)
            );
        }
    }

    /**
     * addr is the shown address and code is the "lat,lng" tag. Both are read back by
     * bindValueBack.
     */
    private void setAddrInfo(String addr,String code){
        mLocation.setText(addr);
        mLocation.setTag(code);
    }
    @Event(R.id.btn_submit)
    private void onBtnSubmitClick(View view){
        // This must run before checkValidData, which reads only mDetailInfo and not the views.
        this.bindValueBack();

        if(!this.checkValidData()){
            return;
        }
        // Copying key_id into job_id marks the post as an edit. onSuccess then keeps the local
        // draft, because it clears the draft only when job_id is empty.
        if(mEditInfo !=null&& !StringExt.isNullOrEmpty(mEditInfo.key_id)){
            mDetailInfo.job_id = mEditInfo.key_id;
        }

        showLoadingDlg();
        doDataSubmit();
    }

    private void doDataSubmit(){
        // The reply arrives in onSuccess as a SimpleResponse.
        HttpUtil.httpPost(mDetailInfo,this, SimpleResponse.class);
    }

    /**
     * Fields are checked in this order, and the first empty one shows its toast and stops the
     * submit. job_point, job_adcode, job_info and job_welfare are not checked, so they may be
     * empty.
     */
    private boolean checkValidData(){
        if(StringExt.isNullOrEmpty(mDetailInfo.job_post)){
            ToastHelper.show(this,"请选择工作职责");
            return false;
        }

        if(StringExt.isNullOrEmpty(mDetailInfo.job_machineType)){
            ToastHelper.show(this,"请输入机械类型");
            return false;
        }

        if(StringExt.isNullOrEmpty(mDetailInfo.job_salary)){
            ToastHelper.show(this,"请选择薪资要求");
            return false;
        }

        if(StringExt.isNullOrEmpty(mDetailInfo.job_statement)){
            ToastHelper.show(this,"请选择支付方式");
            return false;
        }
        if(StringExt.isNullOrEmpty(mDetailInfo.job_workNature)){
            ToastHelper.show(this,"请选择工作方式");
            return false;
        }
        if(StringExt.isNullOrEmpty(mDetailInfo.job_experience)){
            ToastHelper.show(this,"请选择经验要求");
            return false;
        }
        if(StringExt.isNullOrEmpty(mDetailInfo.job_needType)){
            ToastHelper.show(this,"请选择项目类型");
            return false;
        }
        if(StringExt.isNullOrEmpty(mDetailInfo.job_contactName)){
            ToastHelper.show(this,"请输入联系人姓名");
            return false;
        }

        if(StringExt.isNullOrEmpty(mDetailInfo.job_contactPhone)){
            ToastHelper.show(this,"请输入联系方式");
            return false;
        }

        if(StringExt.isNullOrEmpty(mDetailInfo.job_address)){
            ToastHelper.show(this,"请选择项目地址");
            return false;
        }
        if(StringExt.isNullOrEmpty(mDetailInfo.job_deadline)){
            ToastHelper.show(this,"请选择有效日期");
            return false;
        }
        return true;
    }

    /**
     * Picker fields go through getTagID, so a field never picked becomes "". The contact name,
     * address and other info are trimmed, but the phone is not. job_point is overwritten only when
     * the location has a tag, so an earlier value stays otherwise.
     */
    private void bindValueBack(){
        if(mDetailInfo == null){
            mDetailInfo = new JobInfoSubmitRequest();
        }

        mDetailInfo.job_post = getTagID(mTvJobWork);
        mDetailInfo.job_machineType = getTagID(mMachineSize);
        mDetailInfo.job_salary= getTagID(mJobSalary);
        mDetailInfo.job_statement = getTagID(mPayType);
        mDetailInfo.job_workNature = getTagID(mWorkType);
        mDetailInfo.job_experience = getTagID(mJyyq);
        mDetailInfo.job_needType = getTagID(mProjectType);

        mDetailInfo.job_contactName = mJobContact.getText().toString().trim();
        mDetailInfo.job_contactPhone = mJobPhone.getText().toString();

        mDetailInfo.job_address = mLocation.getText().toString().trim();
        if(mLocation.getTag()!=null){
            mDetailInfo.job_point = mLocation.getTag().toString();
        }
        mDetailInfo.job_adcode = mAdCode;
        mDetailInfo.job_deadline = this.getTagID(mValidDate);
        mDetailInfo.job_info = mOtherInfo.getText().toString().trim();

        mDetailInfo.job_welfare = getWareInfo();
    }

    /**
     * Returns "" when nothing was picked. The tag is cast to CommonSingleInfo, so only picker
     * views set up by initTextView or the selection dialog should be passed in.
     */
    private String getTagID(TextView tv){
        if(tv == null || tv.getTag() == null){
            return "";
        }
        CommonSingleInfo info = (CommonSingleInfo) tv.getTag();
        if(info == null){
            return "";
        }
        return info.getIDValue();
    }

    /**
     * Joins the tags of visible, checked boxes with commas and adds no trailing comma. Example: if
     * boxes tagged "a" and "b" are checked, the result is "a,b". A hidden box is skipped even when
     * it is checked.
     */
    private String getWareInfo(){
        StringBuilder sb = new StringBuilder();
        String split ="";
        for (CheckBox cb : cbList){
            if (cb.getVisibility() == View.VISIBLE && cb.isChecked()) {
                sb.append(split);
                sb.append(cb.getTag().toString());
                split = ",";
            }
        }
        return sb.toString();
    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        // The base class checks the reply first. If it rejects the reply, false is returned and
        // neither branch below runs.
        if(!super.onSuccess(response)){
            return false;
        }

        if(response instanceof CommonDataResponse){
            // A reply without data keeps the empty lists, so the pickers ask to check the network.
            if(((CommonDataResponse) response).mCommonData != null){
                mCommonData = ((CommonDataResponse) response).mCommonData;
            }
            // bindCheckBox must run before bindUIData, because the welfare matching in bindUIData
            // uses the tags it assigns.
            this.bindCheckBox();
            bindUIData();
        }
        if(response instanceof SimpleResponse){
            ToastHelper.show(this,"发布成功");
            if(StringExt.isNullOrEmpty(mDetailInfo.job_id)){//仅仅在非编辑数据时，才清理本地缓存
                LocalSettingHelper.setStringSharePreferValue(LOCAL_JOB_TMP_INFO,"");
            }
            // RESULT_OK tells the calling screen that a post was published.
            setResult(Activity.RESULT_OK);
            this.finish();
        }

        return true;
    }

    @Event(R.id.btn_temp_save)
    private void onTmpSaveClick(View view){
        // No validation runs here, so a partly filled form is saved. The next time the screen
        // opens without an edit record, loadCommonData restores it.
        this.bindValueBack();
        saveRequestInfo();
        this.finish();
    }

    private void saveRequestInfo(){
        String tmpstring = new Gson().toJson(mDetailInfo);
        LocalSettingHelper.setStringSharePreferValue(LOCAL_JOB_TMP_INFO,tmpstring);
    }

    /**
     * If the welfare list is null or empty, the boxes are left untouched. Otherwise every box is
     * hidden first, then the first min(options, 9) are shown with their names and ids, and options
     * past nine are dropped. INVISIBLE keeps each box's space in the layout. Example: with 5
     * options, boxes 1 to 5 are shown along with dividers 1 and 2, but not divider 3.
     */
    private void bindCheckBox(){
        if(mCommonData.welfare==null || mCommonData.welfare.size() == 0){
            return;
        }
        for (CheckBox cb : cbList) {
            cb.setVisibility(View.INVISIBLE);
        }
        int size = mCommonData.welfare.size();
        if(size > cbList.size()){
            size = cbList.size();
        }

        for(int i=0;i<size;i++){
            CommonSingleInfo info = mCommonData.welfare.get(i);
            CheckBox cb = cbList.get(i);

            cb.setVisibility(View.VISIBLE);
            cb.setText(info.name);
            cb.setTag(info.getIDValue());
        }
        if(size>0){
            mCbLine1.setVisibility(View.VISIBLE);
        }
        if(size>3){
            mCbLine2.setVisibility(View.VISIBLE);
        }
        if(size>6){
            mCbLine3.setVisibility(View.VISIBLE);
        }
    }
}
