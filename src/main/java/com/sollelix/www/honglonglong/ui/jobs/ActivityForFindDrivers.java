/*
 * Lets the user fill in a driver job posting and submit it as a FindDriverDetailRequest, either
 * editing an object passed in the intent or resuming a locally saved draft. onCreate gathers the
 * nine welfare checkboxes, and loadCommonData picks the source object and requests the option
 * lists. When those lists arrive, onSuccess labels the checkboxes and then fills the form, because
 * stored keys can only be turned into names through the lists. Each picker view keeps its chosen
 * CommonSingleInfo in its tag, and the location view keeps a "lat,lng" string. Submit and temp
 * save both copy the views into mDetailInfo first; submit then validates and posts, while temp
 * save writes the draft and closes the screen.
 */
package com.sollelix.www.honglonglong.ui.jobs;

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
import com.sollelix.www.honglonglong.datamodel.jobs.JobCommonData;
import com.sollelix.www.honglonglong.datamodel.jobs.RecruitDetailInfo;
import com.sollelix.www.honglonglong.dialog.DialogForSingleSelection;
import com.sollelix.www.honglonglong.request.job.CommonDataRequest;
import com.sollelix.www.honglonglong.request.job.FindDriverDetailRequest;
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
 * 用于编辑招聘司机信息的界面
 */
@ContentView(R.layout.activity_find_driver_layout)
public class ActivityForFindDrivers extends NetWrapperActivity{
    // 传入的对象，用于编辑
    public static String EDIT_OBJECT = "ActivityForFindDrivers.edit_obj";
    /**
     * Preference key for the draft, which is the JSON of a FindDriverDetailRequest written by
     * saveLocalInfo. loadCommonData reads it back, and it is cleared after a new posting succeeds.
     */
    public static String LOCAL_JOB_TMP_INFO = "ActivityForFindDrivers.localtmpinfo_1";
    // 备选项
    @ViewInject(R.id.tv_job_work_type)
    private TextView mWorkType;
    @ViewInject(R.id.tv_job_need_number)
    private TextView mNeedNumber;
    @ViewInject(R.id.tv_job_contact)
    private ClearEditText mJobContact;
    @ViewInject(R.id.tv_job_phone)
    private ClearEditText mJobPhone;
    @ViewInject(R.id.tv_job_location)
    private TextView mLocation;
    @ViewInject(R.id.tv_job_valid_date)
    private TextView mValidDate;
    @ViewInject(R.id.tv_job_project_type)
    private TextView mProjectType;
    @ViewInject(R.id.tv_job_salary)
    private TextView mJobSalary;
    @ViewInject(R.id.tv_job_pay_type)
    private TextView mPayType;
    @ViewInject(R.id.tv_job_other_info)
    private EditText mOtherInfo;
    @ViewInject(R.id.other_cb1) private CheckBox mCb1;
    @ViewInject(R.id.other_cb2) private CheckBox mCb2;
    @ViewInject(R.id.other_cb3) private CheckBox mCb3;
    @ViewInject(R.id.other_cb4) private CheckBox mCb4;
    @ViewInject(R.id.other_cb5) private CheckBox mCb5;
    @ViewInject(R.id.other_cb6) private CheckBox mCb6;
    @ViewInject(R.id.other_cb7) private CheckBox mCb7;
    @ViewInject(R.id.other_cb8) private CheckBox mCb8;
    @ViewInject(R.id.other_cb9) private CheckBox mCb9;
    @ViewInject(R.id.cb_line_1) private View mCbLine1;
    @ViewInject(R.id.cb_line_2) private View mCbLine2;
    @ViewInject(R.id.cb_line_3) private View mCbLine3;
    @ViewInject(R.id.tv_job_work)
    private TextView mTvJobWork;
    @ViewInject(R.id.tv_job_machine_size)
    private TextView mMachineSize;
    @ViewInject(R.id.btn_temp_save)
    private TextView mBtnTmpSave;
    @ViewInject(R.id.tv_job_jyyq) private TextView mJyyq;
    // checkBox列表
    private List<CheckBox> cbList = new ArrayList<>();
    // 编辑对象
    private RecruitDetailInfo mEditInfo;
    // 最后要发送的信息对象
    private FindDriverDetailRequest mDetailInfo;

    /**
     * Option lists for every picker. Replaced only by a response that carries data; until then the
     * pickers work from this default instance.
     */
    JobCommonData mCommonData = new JobCommonData();

    /**
     * 区域代码
      */
    private String mAdCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: bindCheckBox gives welfare option i to the i-th box, and the three
        // row views assume three boxes per row.
        cbList.add(mCb1);
        cbList.add(mCb2);
        cbList.add(mCb3);
        cbList.add(mCb4);
        cbList.add(mCb5);
        cbList.add(mCb6);
        cbList.add(mCb7);
        cbList.add(mCb8);
        cbList.add(mCb9);
        // Starts the asynchronous load; the form is filled only when the reply reaches onSuccess.
        loadCommonData();
    }

    /**
     * 加载备选数据
     */
    private void loadCommonData() {
        // 尝试获取编辑对象
        Intent intent = getIntent();
        // An extra means an existing posting is being edited. Temp save is hidden and no draft is
        // read, so drafts only ever serve new postings.
        if (intent.hasExtra(EDIT_OBJECT)) {
            mBtnTmpSave.setVisibility(View.GONE);
            mEditInfo = (RecruitDetailInfo) intent.getSerializableExtra(EDIT_OBJECT);
        } else {
            mBtnTmpSave.setVisibility(View.VISIBLE);
            // Without an edit object, a saved draft becomes mEditInfo so that bindUIData can
            // refill the form the same way.
            String json = LocalSettingHelper.getStringSharePreferValue(LOCAL_JOB_TMP_INFO, "");
            if (!StringExt.isNullOrEmpty(json)) {
                mEditInfo = new Gson().fromJson(json, RecruitDetailInfo.class);
                // The draft is stored with request field names (recruit_*), so it is read as the
                // request and copied field by field.
                FindDriverDetailRequest request = new Gson().fromJson(json, FindDriverDetailRequest.class);
                // key_id is never set here, so a restored draft is still submitted without a
                // recruit_id.
                mEditInfo = new RecruitDetailInfo();
                mEditInfo.address = request.recruit_address;
                mEditInfo.contact_name = request.recruit_contactName;
                mEditInfo.contact_phone = request.recruit_contactPhone;
                mEditInfo.deadline = request.recruit_deadline;
                mEditInfo.experience = request.recruit_experience;
                mEditInfo.info = request.recruit_info;
                mEditInfo.machine_type = request.recruit_machineType;
                mEditInfo.need_type = request.recruit_needType;
                mEditInfo.point = request.recruit_point;
                mEditInfo.adcode = request.recruit_adcode;
                mEditInfo.salary = request.recruit_salary;
                mEditInfo.post = request.recruit_post;
                mEditInfo.statement = request.recruit_statement;
                mEditInfo.welfare = request.recruit_welfare;
                mEditInfo.work_nature = request.recruit_workNature;
                mEditInfo.people_number = request.recruit_peopleNumber;
            }
        }

        CommonDataRequest request = new CommonDataRequest();
        request.setDataType(2);
        // The loading dialog is shown before the GET, whose reply drives bindCheckBox and
        // bindUIData.
        showLoadingDlg();
        HttpUtil.httpGet(request, this, CommonDataResponse.class);
    }

    private void bindUIData() {
        // With no edit object and no draft there is nothing to prefill.
        if (mEditInfo == null) {
            return;
        }

        // Raw values are written first. Fields whose key matches an option are then overwritten
        // with the option's name and tagged by initTextView. An unmatched machine type stays as
        // raw text with no tag, so getTagID gives "" for it and submit asks for it again.
        mMachineSize.setText(mEditInfo.machine_type);
        mJobContact.setText(mEditInfo.contact_name);
        mJobPhone.setText(mEditInfo.contact_phone);
        mLocation.setText(mEditInfo.address);
        // The point string is kept in the tag for onLocationClick and bindValueBack to read.
        mLocation.setTag(mEditInfo.point);
        mAdCode = mEditInfo.adcode;
        mOtherInfo.setText(mEditInfo.info);

        initTextView(mMachineSize, mEditInfo.machine_type, mCommonData.machine_type);
        initTextView(mTvJobWork, mEditInfo.post, mCommonData.post);
        initTextView(mValidDate, mEditInfo.deadline, mCommonData.deadline);
        initTextView(mJobSalary, mEditInfo.salary, mCommonData.salary);
        initTextView(mPayType, mEditInfo.statement, mCommonData.statement);
        initTextView(mTvJobWork, mEditInfo.post, mCommonData.post);
        initTextView(mWorkType, mEditInfo.work_nature, mCommonData.work_nature);
        initTextView(mNeedNumber, mEditInfo.people_number, mCommonData.people_number);
        initTextView(mJyyq, mEditInfo.experience, mCommonData.experience);
        initTextView(mProjectType, mEditInfo.need_type, mCommonData.need_tag);

        // 勾选需要的checkbox
        if (StringExt.isNullOrEmpty(mEditInfo.welfare)) {
            return;
        }
        // welfare is the comma-joined tag list written by getWareInfo. A box is checked when its
        // tag is one of its entries; a box without an option has no tag.
        List<String> welfare = Arrays.asList(mEditInfo.welfare.split(","));
        for (CheckBox cb : cbList) {
            // Box tags are option IDs set by bindCheckBox, which onSuccess runs just before this.
            if (cb.getTag() != null && welfare.contains(cb.getTag().toString())) {
                cb.setChecked(true);
            }
        }
    }

    /**
     * Looks up the option whose key_id equals key. On a match the view shows the option name and
     * keeps the whole option as its tag for getTagID. For example, key "3" with an option {key_id
     * "3", name "Day shift"} sets both the text and the tag. No match, an empty key or an empty
     * list leaves the view unchanged.
     */
    private void initTextView(TextView tv, String key, List<CommonSingleInfo> sourceData) {
        if (StringExt.isNullOrEmpty(key) || sourceData == null || sourceData.size() == 0) {
            return;
        }
        for (CommonSingleInfo info : sourceData) {
            if (info.key_id.equals(key)) {
                tv.setText(info.name);
                tv.setTag(info);
                break;
            }
        }
    }

    /**
     * 显示单选项目对话框
     * @param title
     * @param arrayInfo
     * @param tv
     */
    private void showSingleItemSelectionDlg(String title, final List<CommonSingleInfo> arrayInfo, final TextView tv) {
        if (arrayInfo == null) {
            ToastHelper.show(this, "请检查网络");
            return;
        }
        // Item names follow the option order, and the view's current text is handed to the dialog
        // along with them.
        String[] items = new String[arrayInfo.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = arrayInfo.get(i).name;
        }
        DialogForSingleSelection dlg = new DialogForSingleSelection(this, title, items, tv.getText().toString(), new IDataBack<String>() {
            @Override
            public void onTake(String name) {
                // The dialog returns only a name, so the option is found again by name. With
                // duplicate names the first option wins, and a name with no option changes the
                // text but keeps the old tag.
                tv.setText(name);
                for (CommonSingleInfo info : arrayInfo) {
                    if (info.name.equals(name)) {
                        tv.setTag(info);
                        break;
                    }
                }
            }
        });
        dlg.show();
    }

    @Event(R.id.tv_job_work)
    private void onJobClick(View view) {
        showSingleItemSelectionDlg("请选择工作职责", mCommonData.post, mTvJobWork);
    }

    @Event(R.id.tv_job_machine_size)
    private void onMachineSizeClick(View view) {
        showSingleItemSelectionDlg("请选择机械类型:", mCommonData.machine_type, mMachineSize);
    }

    @Event(R.id.tv_job_salary)
    private void onJobSalaryClick(View view) {
        showSingleItemSelectionDlg("请选择薪酬", mCommonData.salary, mJobSalary);
    }

    @Event(R.id.tv_job_pay_type)
    private void onPayTypeClick(View view) {
        showSingleItemSelectionDlg("请选择支付方式", mCommonData.statement, mPayType);
    }

    @Event(R.id.tv_job_work_type)
    private void onWorkTypeClick(View view) {
        showSingleItemSelectionDlg("请选择工作类型", mCommonData.work_nature, mWorkType);
    }

    @Event(R.id.tv_job_jyyq)
    private void onJyyqClick(View view) {
        showSingleItemSelectionDlg("请选择经验要求", mCommonData.experience, mJyyq);
    }

    @Event(R.id.tv_job_need_number)
    private void onNeedNumberClick(View view) {
        showSingleItemSelectionDlg("请选择需求人数", mCommonData.people_number, mNeedNumber);
    }

    @Event(R.id.tv_job_project_type)
    private void onProjectTypeClick(View view) {
        showSingleItemSelectionDlg("请选择项目类型", mCommonData.need_tag, mProjectType);
    }

    @Event(R.id.tv_job_location)
    private void onLocationClick(View view) {
        // The extras use the ActivityMapPointSelection key names, and the picked place comes back
        // through onActivityResult.
        Intent intent = new Intent(this, ActivityMapPointSelection.class);
        intent.putExtra("ActivityMapPointSelection.for_show", false);
        intent.putExtra("ActivityMapPointSelection.title", "设为项目所在位置");

        // A previous point is sent only if the tag splits into exactly two numbers and neither is
        // 0.0. For example, "31.230000,121.470000" is sent together with the shown address, while
        // "0.000000,0.000000" opens the map with no starting point.
        if (mLocation.getTag() != null) {
            String pointStr = mLocation.getTag().toString();
            String addrStr = mLocation.getText().toString();
            String[] array = pointStr.split(",");
            if (array.length == 2) {
                double lat = Double.parseDouble(array[0]);
                double lng = Double.parseDouble(array[1]);
                if (lat != .0 && lng != .0) {
                    intent.putExtra("ActivityMapPointSelection.lat", lat);
                    intent.putExtra("ActivityMapPointSelection.lng", lng);
                    intent.putExtra("ActivityMapPointSelection.address", addrStr);
                }
            }
        }
        startActivityForResult(intent, ActivityMapPointSelection.LOCATION_REQUEST_CODE);
    }

    @Event(R.id.tv_job_valid_date)
    private void onDateClick(View view) {
        showSingleItemSelectionDlg("请选择有效时间", mCommonData.deadline, mValidDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the current location and adcode unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ActivityMapPointSelection.LOCATION_REQUEST_CODE:
                    double lat = data.getDoubleExtra("ActivityMapPointSelection.lat", .0);
                    double lng = data.getDoubleExtra("ActivityMapPointSelection.lng", .0);
                    String address = data.getStringExtra("ActivityMapPointSelection.address");
                    mAdCode = data.getStringExtra("ActivityMapPointSelection.adcode");
                    // Six decimals and Locale.US keep a dot as the decimal separator, so
                    // onLocationClick can split on the comma. For example, 31.2304 and 121.4737
                    // become "31.230400,121.473700".
                    setAddrInfo(address, String.format(Locale.US, "%.6f,%.6f", lat, lng));
                    break;
            }
        }
    }

    private void setAddrInfo(String address, String pointStr) {
        mLocation.setText(address);
        mLocation.setTag(pointStr);
    }

    @Event(R.id.btn_check_in)
    private void onBtnSubmitClick(View view) {
        // Values are copied from the views first, so validation and the request both see the
        // current form.
        bindValueBack();
        if (!checkValidData()) {
            return;
        }
        // Only an edit object with a key_id gives the request a recruit_id. onSuccess uses an
        // empty recruit_id to decide whether to clear the draft.
        if (mEditInfo != null && !StringExt.isNullOrEmpty(mEditInfo.key_id)) {
            mDetailInfo.recruit_id = mEditInfo.key_id;
        }
        showLoadingDlg();
        doDataSubmit();
    }

    @Event(R.id.btn_temp_save)
    private void onTmpSaveClick(View view) {
        bindValueBack();
        saveLocalInfo();
        // The draft is saved even with required fields missing; validation applies only to submit.
        finish();
    }

    /**
     * 保存本地数据
     */
    private void saveLocalInfo() {
        Gson gson = new Gson();
        // The request, not a RecruitDetailInfo, is stored, which is why loadCommonData reads
        // drafts using the request's field names.
        String json = gson.toJson(mDetailInfo);
        LocalSettingHelper.setStringSharePreferValue(LOCAL_JOB_TMP_INFO, json);
    }

    private void doDataSubmit() {
        HttpUtil.httpPost(mDetailInfo, this, SimpleResponse.class);
    }

    private boolean checkValidData() {
        // Checks run in form order and stop at the first empty field, showing one toast. Welfare,
        // point, adcode and the extra info text are never required.
        if (StringExt.isNullOrEmpty(mDetailInfo.recruit_post)) {
            ToastHelper.show(this, "请选择工作职责");
            return false;
        }
        if (StringExt.isNullOrEmpty(mDetailInfo.recruit_machineType)) {
            ToastHelper.show(this, "请输入机械类型");
            return false;
        }
        if (StringExt.isNullOrEmpty(mDetailInfo.recruit_salary)) {
            ToastHelper.show(this, "请选择薪资要求");
            return false;
        }
        if (StringExt.isNullOrEmpty(mDetailInfo.recruit_statement)) {
            ToastHelper.show(this, "请选择支付方式");
            return false;
        }
        if (StringExt.isNullOrEmpty(mDetailInfo.recruit_workNature)) {
            ToastHelper.show(this, "请选择工作方式");
            return false;
        }
        if (StringExt.isNullOrEmpty(mDetailInfo.recruit_experience)) {
            ToastHelper.show(this, "请选择经验要求");
            return false;
        }
        if (StringExt.isNullOrEmpty(mDetailInfo.recruit_needType)) {
            ToastHelper.show(this, "请选择项目类型");
            return false;
        }
        if (StringExt.isNullOrEmpty(mDetailInfo.recruit_peopleNumber)) {
            ToastHelper.show(this, "请选择招聘人数");
            return false;
        }
        if (StringExt.isNullOrEmpty(mDetailInfo.recruit_contactName)) {
            ToastHelper.show(this, "请输入联系人姓名");
            return false;
        }
        if (StringExt.isNullOrEmpty(mDetailInfo.recruit_contactPhone)) {
            ToastHelper.show(this, "请输入联系方式");
            return false;
        }
        if (StringExt.isNullOrEmpty(mDetailInfo.recruit_address)) {
            ToastHelper.show(this, "请选择项目地址");
            return false;
        }
        if (StringExt.isNullOrEmpty(mDetailInfo.recruit_deadline)) {
            ToastHelper.show(this, "请选择有效日期");
            return false;
        }

        return true;
    }

    private void bindValueBack() {
        // Created once and then reused, so a recruit_id set by an earlier submit stays on later
        // calls.
        if (mDetailInfo == null) {
            mDetailInfo = new FindDriverDetailRequest();
        }
        // Picker fields send the chosen option's ID from the view's tag, not the visible text.
        mDetailInfo.recruit_post = getTagID(mTvJobWork);
        mDetailInfo.recruit_machineType = getTagID(mMachineSize);
        mDetailInfo.recruit_salary = getTagID(mJobSalary);
        mDetailInfo.recruit_statement = getTagID(mPayType);
        mDetailInfo.recruit_workNature = getTagID(mWorkType);
        mDetailInfo.recruit_experience = getTagID(mJyyq);
        mDetailInfo.recruit_needType = getTagID(mProjectType);
        mDetailInfo.recruit_peopleNumber = getTagID(mNeedNumber);

        mDetailInfo.recruit_contactName = mJobContact.getText().toString().trim();
        // Unlike the name and address, the phone is not trimmed, so a value of only spaces passes
        // the empty check.
        mDetailInfo.recruit_contactPhone = mJobPhone.getText().toString();
        mDetailInfo.recruit_address = mLocation.getText().toString().trim();
        // The point is updated only when a tag exists; otherwise any earlier value in the reused
        // request stays.
        if (mLocation.getTag() != null) {
            mDetailInfo.recruit_point = mLocation.getTag().toString();
        }
        mDetailInfo.recruit_adcode = mAdCode;
        mDetailInfo.recruit_deadline = getTagID(mValidDate);
        mDetailInfo.recruit_info = mOtherInfo.getText().toString().trim();
        mDetailInfo.recruit_welfare = getWareInfo();
    }

    private String getTagID(TextView tv) {
        // Returns "" for a view with no chosen option, which checkValidData treats as missing.
        if (tv == null || tv.getTag() == null) {
            return "";
        }
        CommonSingleInfo info = (CommonSingleInfo) tv.getTag();
        if (info != null) {
            return info.getIDValue();
        }
        return "";
    }

    private String getWareInfo() {
        // Joins the tags of visible, checked boxes with commas in box order. For example, boxes
        // tagged "2" and "5" give "2,5", and no checked box gives "". Invisible boxes are skipped,
        // so boxes without an option never count.
        StringBuilder sb = new StringBuilder();
        String div = "";
        for (CheckBox cb : cbList) {
            if (cb.getVisibility() == View.VISIBLE && cb.isChecked()) {
                sb.append(div);
                sb.append(cb.getTag().toString());
                div = ",";
            }
        }
        return sb.toString();
    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        // The base class decides first; if it returns false, handling stops here.
        if (!super.onSuccess(response)) return false;
        if (response instanceof CommonDataResponse) {
            // A reply without data keeps the empty lists, so the pickers ask to check the network.
            if (((CommonDataResponse) response).mCommonData != null) {
                mCommonData = ((CommonDataResponse) response).mCommonData;
            }
            // Boxes are labelled before bindUIData so that welfare IDs in the edit object can be
            // matched against box tags.
            bindCheckBox();
            bindUIData();
        }
        if (response instanceof SimpleResponse) {
            ToastHelper.show(this, "发布成功");
            // Only a new posting clears the draft; editing an existing posting leaves any draft in
            // place.
            if (StringExt.isNullOrEmpty(mDetailInfo.recruit_id)) {
                LocalSettingHelper.setStringSharePreferValue(LOCAL_JOB_TMP_INFO, "");
            }
            setResult(RESULT_OK);
            finish();
        }
        return true;
    }

    /**
     * 绑定checkbox数据
     */
    private void bindCheckBox() {
        // With no welfare options, the boxes keep their layout visibility and get no tags.
        if (mCommonData.welfare == null || mCommonData.welfare.size() == 0) {
            return;
        }
        // Every box is hidden first, then one box per option is shown again, up to nine; any
        // further options are dropped.
        for (CheckBox cb : cbList) {
            cb.setVisibility(View.INVISIBLE);
        }
        int size = mCommonData.welfare.size();
        if (size > cbList.size()) {
            size = cbList.size();
        }
        for (int index = 0; index < size; index++) {
            CommonSingleInfo info = mCommonData.welfare.get(index);
            CheckBox cb = cbList.get(index);
            cb.setVisibility(View.VISIBLE);
            cb.setText(info.name);
            cb.setTag(info.getIDValue());
        }
        // Each row holds three boxes: 1–3 options show one row, 4–6 show two and 7–9 show three.
        // For example, 5 options show rows 1 and 2.
        if (size > 0) {
            mCbLine1.setVisibility(View.VISIBLE);
        }
        if (size > 3) {
            mCbLine2.setVisibility(View.VISIBLE);
        }
        if (size > 6) {
            mCbLine3.setVisibility(View.VISIBLE);
        }
    }
}
