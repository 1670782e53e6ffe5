/*
 * Drives a screen for adding, editing or viewing one machine record. Type, size, brand, model,
 * description, up to six photos and a parking location are gathered into one
 * MachineInfoAuthRequest. That request is posted as either a temporary save or a full submit. The
 * launching intent picks one of three modes: fixed type and size, an existing machine id to edit
 * or view, or a blank form with type 1. Results from the brand and map screens and from the
 * network come back through onActivityResult and onSuccess, and these update the same request
 * object.
 */
package com.sollelix.www.honglonglong.ui.machine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.SystemUtil;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.baimi.comlib.android.widget.AlwaysMarqueeTextView;
import com.baimi.comlib.android.widget.ClearEditText;
import com.baimi.comlib.android.widget.RadioGroupEx;
import com.hll.common.machine.datamodel.MachineInfo;
import com.hll.common.machine.datamodel.MachineSizeInfo;
import com.hll.common.machine.datamodel.MachineTypeGroup;
import com.sollelix.www.honglonglong.LocationHelper;
import com.sollelix.www.honglonglong.PictureSelectionWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.MachineTypeHelper;
import com.sollelix.www.honglonglong.dialog.DialogBigImageShow;
import com.sollelix.www.honglonglong.request.MachineInfoAuthRequest;
import com.sollelix.www.honglonglong.request.SingleMachineRequest;
import com.sollelix.www.honglonglong.response.MachineAddResponse;
import com.sollelix.www.honglonglong.response.SingleMachineResponse;
import com.sollelix.www.honglonglong.ui.machine.dialog.DialogMachineMainTypeSelection;
import com.sollelix.www.honglonglong.ui.machine.dialog.DialogMachineSizeInfoSelection;
import com.sollelix.www.honglonglong.ui.map.ActivityMapPointSelection;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_new_machine)
public class ActivityAddNewMachine extends PictureSelectionWrapperActivity {

    /**
     * Intent extra keys. The caller must set both the type and size keys to get the locked type
     * and size mode. Setting only one of them falls through to the machine id check or to the
     * blank form.
     */
    public static final String ADDNEWMACHINE_MACHINE_TYPE_ID = "ActivityAddNewMachine.type_id";
    public static final String ADDNEWMACHINE_MACHINE_SIZE_ID = "ActivityAddNewMachine.size_id";
    /**
     * Request code for the brand picker, which lets onActivityResult tell its result apart from
     * the map picker's LOCATION_REQUEST_CODE.
     */
    private static final int REQUEST_CODE_BRAND = 1005;

    /**
     * The machine id extra switches to edit mode. Adding the boolean view extra as true makes it a
     * read-only detail view.
     */
    public static final String ADDNEWMACHINE_MACHINE_ID = "ActivityAddNewMachine.machine_id";
    public static final String ADDNEWMACHINE_FOR_VIEW = "ActivityAddNewMachine.status";

    @ViewInject(R.id.machine_input_brand)
    private TextView mInputBrands;

    @ViewInject(R.id.machine_input_ccz)
    private ImageView mImgccz;

    @ViewInject(R.id.machine_input_jxhgz)
    private ImageView mImgjxhgz;

    @ViewInject(R.id.machine_input_jxmp)
    private ImageView mImgjxmp;

    @ViewInject(R.id.machine_input_jxzj)
    private ImageView mImgjxzj;

    @ViewInject(R.id.machine_input_side_1)
    private ImageView mImgjxbm;

    @ViewInject(R.id.machine_input_side_2)
    private ImageView mImgjxzcm;

    @ViewInject(R.id.machine_edit_desc)
    private EditText mEditDesc;

    /**
     * Id of the photo view last tapped, or -1 before any tap. updateTipInfo, showBigImage and
     * onPicSelectionDone all switch on it, so it must be set before the picker or viewer opens.
     */
    private int imgSelectionID = -1;
    /**
     * Empty for a new machine. When it is non-empty, doSubmit attaches it to the request and the
     * back-key save prompt is skipped.
     */
    private String machineid = "";
    private boolean forview = false;
    /**
     * Holds all form state between handlers and is what doSubmit posts. clearForNewMachine
     * replaces it, so never keep a reference to it elsewhere.
     */
    MachineInfoAuthRequest authRequest;
    /**
     * True only in the fixed type and size mode. After a successful submit it shows the count
     * dialog instead of closing. doSave clears it so a temporary save always closes the screen.
     */
    private boolean isShowCountTip = false;

    /**
     * Set only when a SingleMachineResponse arrives. It stays null for new machines, and the photo
     * checks in validation treat null as having no existing photos.
     */
    public MachineInfo  machineInfo;

    @ViewInject(R.id.machine_input_type)
    private ClearEditText mInputModel;

    @ViewInject(R.id.text_machine_type_name)
    private TextView mTypeName;

    /**
     * Currently chosen type group. Every mode sets it before the type or size dialogs can use it,
     * but edit and view modes only set it once the loaded machine has been bound.
     */
    MachineTypeGroup mSelectedTypeGroup;

    @ViewInject(R.id.tmp_save)
    private Button mTmpSave;

    @ViewInject(R.id.machine_info_address)
    private TextView mAddress;

    MachineSizeInfo mSizeInfo;

    @ViewInject(R.id.machine_input_size_tv)
    private TextView mSizeView;

    @ViewInject(R.id.default_machine_img)
    private ImageView mDefaultImg;

    @ViewInject(R.id.machine_input_jxhgz_layout)
    private View mJxhgzLayout;

    @ViewInject(R.id.machine_input_ccz_layout)
    private View mImgczzLayout;

    @ViewInject(R.id.machine_input_other_side_1_layout)
    private View mSide1;

    @ViewInject(R.id.machine_input_other_side_2_layout)
    private View mSide2;

    @ViewInject(R.id.tv_sub_title)
    private TextView mSubTitle;

    @ViewInject(R.id.btn_submit)
    private Button mSubmitButton;

    @ViewInject(R.id.main_scroll)
    private ScrollView mScroll;

    @ViewInject(R.id.expand_view)
    private View mExpandView;

    @ViewInject(R.id.marquee_text)
    private AlwaysMarqueeTextView mMarqueeView;

    @ViewInject(R.id.open_close_click_img)
    private ImageView mOpenCloseImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The annotated views must be injected before initData, because every initialisation path
        // writes to them.
        x.view().inject(this);
        authRequest = new MachineInfoAuthRequest();

        initData();

        // Runs after initData, so view widths are fixed whichever mode was chosen.
        updateViewSize();
    }

    /**
     * Makes each child of the image grid tagged "container" take half of the screen width after
     * four 20dp gaps are removed. Example: a 1080px wide screen where 20dp converts to 60px gives
     * 1080 - 240 = 840, so each tile is 420px. Untagged children keep their layout width.
     */
    private void updateViewSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int space = SystemUtil.dip2px(this, 20.0f);
        w -= (space * 4);
        w = w/2;
        ViewGroup mainView = (ViewGroup)findViewById(R.id.image_total_layout);

        for (int i = 0; i < mainView.getChildCount(); ++i) {
            View child = mainView.getChildAt(i);
            if (child.getTag() != null && "container".equals(child.getTag())) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                lp.width = w;
                child.setLayoutParams(lp);
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();

        // Fixed mode: type and size come from the caller and their controls are locked. A missing
        // int extra would default to 0, but both keys are checked first.
        if (intent.hasExtra(ADDNEWMACHINE_MACHINE_SIZE_ID) &&
                intent.hasExtra(ADDNEWMACHINE_MACHINE_TYPE_ID) ) {

            initTypeAndSize(intent.getIntExtra(ADDNEWMACHINE_MACHINE_TYPE_ID, 0), intent.getIntExtra(ADDNEWMACHINE_MACHINE_SIZE_ID, 0));

            initAddress();
            isShowCountTip = true;
        } else if (intent.hasExtra(ADDNEWMACHINE_MACHINE_ID)) {
            // Temporary save is hidden whenever an existing machine is opened, so edits can only
            // be fully submitted.
            mTmpSave.setVisibility(View.GONE);
            machineid = intent.getStringExtra(ADDNEWMACHINE_MACHINE_ID);

            if (intent.hasExtra(ADDNEWMACHINE_FOR_VIEW)) {
                forview = intent.getBooleanExtra(ADDNEWMACHINE_FOR_VIEW, false);
                mSubTitle.setText("机械详情");
            }

            // forview stays false unless the extra is present and true, so the plain machine id
            // case becomes an editable "modify machine" screen.
            if (forview) {
                mSubTitle.setText("机械详情");
                mSubmitButton.setVisibility(View.GONE);
            } else {
                mSubTitle.setText("修改机械");
            }

            // The form is only populated later in onSuccess. Until then mSelectedTypeGroup and
            // mSizeInfo are still null.
            loadOldMachineData();
        } else {
            // Blank form: type 1 with the first size of that group, plus the device's current
            // location if one is known.
            initType(1);
            initAddress();
        }
    }

    private String shortMsg = "设备上线要求: ";

    private String longMsg = "设备上线要求: 1. 设备工作年限8年或12000小时以下 2. 照片内容必须清晰（上传机械角度越全面，被选择几率越高） 3. 填写信息必须与铭牌信息相同，数据需真实";

    /**
     * Toggles the requirements panel. While it is expanded, the marquee shows only the short
     * heading. While it is collapsed, the full requirements text scrolls in the marquee instead.
     */
    @Event(R.id.open_close_click_img)
    private void onOpenCloseTipClick(View view) {
        if (mExpandView.getVisibility() == View.VISIBLE) {
            mExpandView.setVisibility(View.GONE);
            mOpenCloseImg.setImageResource(R.mipmap.ic_new_machine_indicator_right_down);
            mMarqueeView.setText(longMsg);
        } else {
            mExpandView.setVisibility(View.VISIBLE);
            mOpenCloseImg.setImageResource(R.mipmap.ic_new_machine_indicator_right_close);
            mMarqueeView.setText(shortMsg);
        }
    }

    /**
     * Copies the current location into the request only when latitude, longitude and address are
     * all present. A zero coordinate counts as unknown, and the address label is then left blank.
     */
    private void initAddress() {
        double lat = LocationHelper.getInstance().getCurrentLatitude();
        double lon = LocationHelper.getInstance().getCurrentLongitude();
        String address = LocationHelper.getInstance().getAddress();

        if (lat == 0 || lon == 0 || StringExt.isNullOrEmpty(address)) {
            return;
        }

        authRequest.lat = lat;
        authRequest.lon = lon;
        authRequest.address = address;
        setAddressString(authRequest.address);
    }

    /**
     * Asynchronous fetch of the machine being edited or viewed. The loading dialog shown here and
     * the reply are handled through this activity's callbacks, ending in onSuccess.
     */
    private void loadOldMachineData() {
        SingleMachineRequest singleMachineRequest = new SingleMachineRequest();
        singleMachineRequest.machineid =  machineid;
        showLoadingDlg();
        HttpUtil.httpGet(singleMachineRequest, this, SingleMachineResponse.class);
    }

    @Event(2131296354)
    private void onMoreClick(View view) {

        // Choosing the group that is already selected does nothing. Any other choice goes through
        // initType, which resets the size to that group's first entry.
        new DialogMachineMainTypeSelection(this, new DialogMachineMainTypeSelection.IOnTypeSelectedInterface() {
            @Override
            public void onTypeSelected(MachineTypeGroup typeGroup) {
                if (mSelectedTypeGroup.type_id == typeGroup.type_id) {
                    return ;
                }
                initType(typeGroup.getType_id());
            }
        }).show();
    }

    @Event(R.id.machine_input_size_tv)
    private void onSizeTvClick(View view) {
        // The current size is passed so the dialog can show it selected. Choosing the same size id
        // again is ignored. Otherwise the new size is stored and pushed into the request by
        // setSizeInfo.
        new DialogMachineSizeInfoSelection(this, mSelectedTypeGroup, new DialogMachineSizeInfoSelection.IOnMachineSizeSelectInterface() {
            @Override
            public void onSizeSelected(MachineSizeInfo sizeInfo) {
                if (mSizeInfo.getSize_id() == sizeInfo.getSize_id()) {
                    return ;
                }
                mSizeInfo = sizeInfo;
                setSizeInfo();
            }
        }, mSizeInfo).show();
    }

    /**
     * Resets type state from the shared type helper. It selects index 0 of the group, takes the
     * first size in its list, mirrors both into the request and shows the group icon. It assumes
     * the group has at least one size.
     */
    private void initType(int type) {
        mSelectedTypeGroup = MachineTypeHelper.getInstance().getDefaultGroupInfo(type);
        mSelectedTypeGroup.setSelectedIdx(0);
        authRequest.type = type;
        mSizeInfo =  mSelectedTypeGroup.getmSubMenu().getSize().get(0);
        setSizeInfo();

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .build();
        x.image().bind(mDefaultImg, mSelectedTypeGroup.icon, imageOptions);
    }

    /**
     * Like initType, but the size is looked up by id rather than taken as the first entry. The
     * type, size and change controls are then disabled, and the size view's drawable is removed so
     * nothing suggests it can be changed.
     */
    private void initTypeAndSize(int type, int size) {
        mSelectedTypeGroup = MachineTypeHelper.getInstance().getDefaultGroupInfo(type);
        mSelectedTypeGroup.setSelectedIdx(0);
        authRequest.type = type;
        authRequest.size = size;
        mSizeInfo =  mSelectedTypeGroup.getSizeInfo(size);
        setSizeInfo();

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .build();
        x.image().bind(mDefaultImg, mSelectedTypeGroup.icon, imageOptions);

        mTypeName.setEnabled(false);
        mSizeView.setEnabled(false);
        findViewById(R.id.btn_change).setVisibility(View.GONE);
        mSizeView.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Keeps authRequest.size in step with mSizeInfo. Every path that changes mSizeInfo calls this,
     * and the labels here read from both the selected group and the size.
     */
    private void setSizeInfo() {
        mTypeName.setText(mSelectedTypeGroup.name);
        mSizeView.setText(mSizeInfo.getName());
        authRequest.size = mSizeInfo.getSize_id();
    }

    private void onRBCheckChanged(RadioGroupEx radioGroup, int checkedId){
        View rb = findViewById(checkedId);

        int type = Integer.valueOf(rb.getTag().toString());

        initType(type);
    }

    @Event(type = View.OnClickListener.class, value = {
                                                        2131296643,
                                                        2131296647,
                                                        2131296649,
                                                        2131296645,
                                                        2131296650,
                                                        2131296651,
                                                        2131296652
        })
    private void onImgClick(View view) {
        // Records which tile was tapped before branching. View mode opens the full image,
        // otherwise the picker is opened with the tip for that tile.
        imgSelectionID = view.getId();
        if (forview) {
            showBigImage();
        } else {
            updateTipInfo();
            showPicSelectionDlg(mImageSelctionTip, mImageSelectionImgTip);
        }
    }

    private String     mImageSelctionTip = "";
    private int mImageSelectionImgTip = 0;

    /**
     * Chooses the example image and instruction text shown in the picker for the tapped tile. An
     * id that matches no case leaves the tip as 0 and an empty string.
     */
    private void updateTipInfo() {
        mImageSelectionImgTip = 0;
        mImageSelctionTip = "";

        switch (imgSelectionID) {
            case R.id.machine_input_ccz_layout:
                mImageSelectionImgTip = R.mipmap.ic_demo_jsz;
                mImageSelctionTip = "按照示例图，上传本人操作证／驾驶证 清晰照片";
                break;
            case R.id.machine_input_jxhgz_layout:
                mImageSelectionImgTip = R.mipmap.ic_demo_hgz;
                mImageSelctionTip = "按照示例图，上传机械合格证清晰照片";
                break;
            case R.id.machine_input_jxmp_layout:
                mImageSelectionImgTip = R.mipmap.ic_demo_jxmp;
                mImageSelctionTip = "按照示例图，上传机械铭牌清晰照片";
                break;
            case R.id.machine_input_jxzj_layout:
                mImageSelectionImgTip = R.mipmap.ic_demo_zj;
                mImageSelctionTip = "按照示例图，上传机械整机（45°角）清晰照片";
                break;
            case R.id.machine_input_other_side_1_layout:
                mImageSelectionImgTip = R.mipmap.ic_demo_jxbm;
                mImageSelctionTip = "按照示例图，上传机械背面清晰照片";
                break;
            case R.id.machine_input_other_side_2_layout:
                mImageSelectionImgTip = R.mipmap.ic_demo_jxzcm;
                mImageSelctionTip = "按照示例图，上传机械侧面清晰照片";
                break;
            default:
                break;
        }
    }

    /**
     * Read-only viewer for an uploaded photo. It needs both the thumbnail and the full URL from
     * the loaded machine, and does nothing if either is empty or the id matches no case.
     */
    private void showBigImage() {
        String url_s = "";
        String url = "";
        switch (imgSelectionID) {
            case R.id.machine_input_ccz_layout:
                url_s = machineInfo.czz_thumb;
                url = machineInfo.czz;
                break;
            case R.id.machine_input_jxhgz_layout:
                url_s = machineInfo.jxhgz_thumb;
                url = machineInfo.jxhgz;
                break;
            case R.id.machine_input_jxmp_layout:
                url_s = machineInfo.cpmp_thumb;
                url = machineInfo.cpmp;
                break;
            case R.id.machine_input_jxzj_layout:
                url_s = machineInfo.jxzj_thumb;
                url = machineInfo.jxzj;
                break;
            case R.id.machine_input_other_side_1_layout:
                url_s = machineInfo.jxbm_thumb;
                url = machineInfo.jxbm;
                break;
            case R.id.machine_input_other_side_2_layout:
                url_s = machineInfo.jxzcm_thumb;
                url = machineInfo.jxzcm;
                break;
            default:
                break;
        }
        if (StringExt.isNullOrEmpty(url_s) || StringExt.isNullOrEmpty(url)) {
            return ;
        }

        DialogBigImageShow dialogBigImageShow = new DialogBigImageShow(this, url_s, url);
        dialogBigImageShow.show();
    }

    @Override
    protected void onPicSelectionDone() {
        File imgFile = getCompressImg(picture, false);

        switch (imgSelectionID) {
            case R.id.machine_input_ccz_layout:
                authRequest.mImg_czz = imgFile;
                x.image().bind(mImgccz, imgFile.getAbsolutePath());
                break;
            case R.id.machine_input_jxhgz_layout:
                authRequest.mImg_jxhgz = imgFile;
                x.image().bind(mImgjxhgz, imgFile.getAbsolutePath());
                break;
            case R.id.machine_input_jxmp_layout:
                authRequest.mImg_cpmp = imgFile;
                x.image().bind(mImgjxmp, imgFile.getAbsolutePath());
                break;
            case R.id.machine_input_jxzj_layout:
                authRequest.mImg_jxzj = imgFile;
                x.image().bind(mImgjxzj, imgFile.getAbsolutePath());
                break;
            case R.id.machine_input_other_side_1_layout:
                authRequest.mImg_jxbm = imgFile;
                x.image().bind(mImgjxbm, imgFile.getAbsolutePath());
                break;
            case R.id.machine_input_other_side_2_layout:
                authRequest.mImg_jxzcm = imgFile;
                x.image().bind(mImgjxzcm, imgFile.getAbsolutePath());
                break;
            default:
                break;
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.btn_submit)
    private void onSubmitClick(View view) {

        // In view mode this button only closes the screen.
        if (forview) {
            finish();
            return ;
        }

        // Validation also copies the text fields into the request, so it must run before doSubmit.
        if (!viewInputValidate()) {
            return ;
        }

        // A temporary save that failed left the save flag set; this is the real submit.
        authRequest.setForSave(false);
        doSubmit();
    }

    @Event(R.id.machine_input_brand_layout)
    private void onBrandClick(View view) {

        Intent brandSelection = new Intent(this, ActivityMachineBrandSelection.class);
        brandSelection.putExtra(ActivityMachineBrandSelection.MACHINE_TYPE_KEY, "" + authRequest.type);
        startActivityForResult(brandSelection, REQUEST_CODE_BRAND);
    }

    /**
     * Shared by full submit and temporary save; the request's save flag decides which one it is.
     * The machine id is attached only when editing, so new machines post without one. The reply
     * comes back in onSuccess as a MachineAddResponse.
     */
    private void doSubmit() {
        showLoadingDlg();
        if (!StringExt.isNullOrEmpty(machineid)) {
            authRequest.machineid = machineid;
        }
        HttpUtil.httpPost(authRequest, this, MachineAddResponse.class);
    }

    /**
     * Trims the brand label, description and model input and copies them into the request. The
     * brand label itself is only filled from the brand picker's result.
     */
    private void bindBasicValueBack() {
        String brands = mInputBrands.getText().toString().trim();
        authRequest.brands = brands;

        String desc = mEditDesc.getText().toString().trim();
        authRequest.description = desc;

        String model = mInputModel.getText().toString().trim();
        authRequest.model = model;
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. The model check also
     * focuses that field and raises the keyboard. A nameplate or whole-machine photo passes if a
     * new file was picked, or, when editing, if the loaded machine already has that thumbnail.
     * Location fails on an empty address or a zero coordinate.
     */
    private boolean viewInputValidate() {
        if (authRequest.type == -1) {
            ToastHelper.show(this, "请选择机械类型");
            return false;
        }

        bindBasicValueBack();

        if (StringExt.isNullOrEmpty(authRequest.brands)) {
            ToastHelper.show(this, "请填写机械品牌");
            return false;
        }

        if (StringExt.isNullOrEmpty(authRequest.model)) {
            ToastHelper.show(this, "请填写机械型号");
            focusAndShowKeyboard(mInputModel);
            return false;
        }

        if (authRequest.mImg_cpmp == null && (machineInfo == null || StringExt.isNullOrEmpty(machineInfo.cpmp_thumb))) {
            ToastHelper.show(this, "请上传机械产品铭牌照片");
            return false;
        }

        if (authRequest.mImg_jxzj == null && (machineInfo == null || StringExt.isNullOrEmpty(machineInfo.jxzj_thumb))) {
            ToastHelper.show(this, "请上传机械正面照片");
            return false;
        }

        if (StringExt.isNullOrEmpty(authRequest.address) || authRequest.lat == 0 || authRequest.lon == 0) {
            ToastHelper.show(this, "机械停放地点不能为空");
            return false;
        }

        return true;
    }

    private void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        // The input method service can be null, so the keyboard is only requested when it exists.
        // Focus is moved either way.
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Map picker result, read with the same extra keys that onAddressClick sends. It
        // overwrites the request's location and label even when editing a loaded machine.
        if (resultCode ==  Activity.RESULT_OK && requestCode == ActivityMapPointSelection.LOCATION_REQUEST_CODE) {

            authRequest.lat = data.getDoubleExtra("ActivityMapPointSelection.lat", 0);
            authRequest.lon = data.getDoubleExtra("ActivityMapPointSelection.lng", 0);
            authRequest.address = data.getStringExtra("ActivityMapPointSelection.address");
            setAddressString(authRequest.address);
        }

        // Only the visible label is updated here. bindBasicValueBack later copies it into the
        // request.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_BRAND) {
            String brandName = data.getStringExtra(ActivityMachineBrandSelection.MACHINE_BRAND_NAME);
            mInputBrands.setText(brandName);
        }
    }

    private void setAddressString(String orgstr) {
        // Wraps the address in an underline tag so it renders as an underlined, link-like label.
        String content = "<u>" + orgstr + "</u>";
        mAddress.setText(Html.fromHtml(content));
    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        // If the base class rejects the response, nothing here runs and false is passed on.
        if (!super.onSuccess(response)) {
            return false;
        }

        if (response instanceof MachineAddResponse) {
            setResult(Activity.RESULT_OK);
            // In fixed mode the result is set but the screen stays open, and the count dialog
            // offers to add another of the same size. Temporary saves clear the flag beforehand,
            // so they always close.
            if (!isShowCountTip) {
                finish();
            } else {
                MachineAddResponse rsp = (MachineAddResponse)response;
                handleCheckSum(rsp.checked_num);
            }
        }

        if (response instanceof SingleMachineResponse) {
            // Edit and view modes bind the loaded values first. View mode then locks the inputs
            // and strips the edit cues.
            machineInfo = ((SingleMachineResponse)response).machineInfo;
            bindMachineInfo();

            if (forview) {
                disableAllView();
                bindDataForView();
            }
        }

        return true;
    }

    /**
     * Shows how many machines of the current size the server reports in checked_num. Cancel closes
     * the screen; the add button resets the form for another machine.
     */
    private void handleCheckSum(int checknum) {
        AlertDialog checkSumDlg =  new AlertDialog(this).builder().setTitle("机械添加成功")
                .setMsg("你已添加了" + checknum + "台" + mSizeInfo.name + "正在审核中，审核通过后即可报价，是否继续添加机械?")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setPositiveButton("添加", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       clearForNewMachine();
                    }
                });
        checkSumDlg.show();
    }

    /**
     * Starts a fresh request that keeps only type and size. Photos, text and location are cleared,
     * so the next submit needs a new address from the map before validation passes.
     */
    private void clearForNewMachine() {
        MachineInfoAuthRequest newRequest = new MachineInfoAuthRequest();
        newRequest.type = authRequest.type;
        newRequest.size = authRequest.size;
        authRequest = newRequest;

        clearUIData();
    }

    private void clearUIData() {
        mImgccz.setImageDrawable(null);
        mImgjxbm.setImageDrawable(null);
        mImgjxhgz.setImageDrawable(null);
        mImgjxmp.setImageDrawable(null);
        mImgjxzj.setImageDrawable(null);
        mImgjxzcm.setImageDrawable(null);

        mInputBrands.setText("");
        mAddress.setText("");
        mInputModel.setText("");
        mEditDesc.setText("");
    }

    /**
     * In view mode an empty description is filled with spaces. Drawables are removed from the
     * brand and size labels, and the change button is hidden so those fields look read-only.
     */
    private void bindDataForView() {
        if (StringExt.isNullOrEmpty(machineInfo.description)) {
            mEditDesc.setText("   ");
        }
        mInputBrands.setCompoundDrawables(null, null, null, null);
        mSizeView.setCompoundDrawables(null, null, null, null);
        findViewById(R.id.btn_change).setVisibility(View.GONE);
    }

    /**
     * Only the text and size controls are disabled. The photo tiles stay clickable so onImgClick
     * can open the full image in view mode.
     */
    private void disableAllView() {
        mEditDesc.setEnabled(false);
        mSizeView.setEnabled(false);
        mInputBrands.setEnabled(false);
        mInputModel.setEnabled(false);
    }

    private void disableSubView(ViewGroup parent) {
        int cnt = parent.getChildCount();

        for (int i = 0; i < cnt; ++i) {
            View child = parent.getChildAt(i);
            if (child instanceof ClearEditText) {
                ClearEditText view = (ClearEditText) child;
                view.setEnabled(false);
            } else if (child instanceof EditText) {
                EditText view = (EditText) child;
                view.setEnabled(false);
            } else if (child instanceof RadioButton) {
                RadioButton view = (RadioButton) child;
                view.setEnabled(false);
            } else if (child instanceof ImageView) {
                ImageView view = (ImageView) child;
                view.setEnabled(false);
            } else if (child instanceof Spinner) {
                Spinner view = (Spinner) child;
                view.setEnabled(false);
            } else if (child instanceof RadioButton) {
                RadioButton view = (RadioButton) child;
                view.setEnabled(false);
            } else if (child instanceof ViewGroup) {
                ViewGroup view = (ViewGroup) child;
                disableSubView(view);
            }
        }
    }

    /**
     * Copies the loaded type, size and location into the request, so a resubmit keeps them unless
     * the user changes them. The nameplate and whole-machine thumbnails are always bound. A
     * missing certificate thumbnail hides its tile in every mode, while the other optional tiles
     * are hidden only in view mode.
     */
    private void bindMachineInfo() {
        authRequest.size = machineInfo.size;
        authRequest.type = machineInfo.type;
        authRequest.address = machineInfo.address;
        authRequest.lat = machineInfo.lat;
        authRequest.lon = machineInfo.lon;

        mSelectedTypeGroup = MachineTypeHelper.getInstance().getDefaultGroupInfo(machineInfo.type);
        mSizeInfo = mSelectedTypeGroup.getSizeInfo(machineInfo.size);
        setSizeInfo();

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .build();
        x.image().bind(mDefaultImg, mSelectedTypeGroup.icon, imageOptions);


        x.image().bind(mImgjxmp, machineInfo.getCpmp_thumb());
        x.image().bind(mImgjxzj, machineInfo.getJxzj_thumb());

        boolean hasAvaliebImg = true;

        if (!StringExt.isNullOrEmpty(machineInfo.getJxhgz_thumb())) {
            x.image().bind(mImgjxhgz, machineInfo.getJxhgz_thumb());
        } else {
            hasAvaliebImg = false;
            mJxhgzLayout.setVisibility(View.GONE);
        }

        if (!StringExt.isNullOrEmpty(machineInfo.getCzz_thumb())) {
            x.image().bind(mImgccz, machineInfo.getCzz_thumb());
            hasAvaliebImg = true;
        } else if (forview) {
            mImgczzLayout.setVisibility(View.GONE);
        }

        if (hasAvaliebImg == false && forview) {
        }

        if (!StringExt.isNullOrEmpty(machineInfo.getJxbm_thumb())) {
            x.image().bind(mImgjxbm, machineInfo.getJxbm_thumb());
        } else if (forview) {
            mSide1.setVisibility(View.GONE);
        }
        if (!StringExt.isNullOrEmpty(machineInfo.getJxzcm_thumb())) {
            x.image().bind(mImgjxzcm, machineInfo.getJxzcm_thumb());
        } else if (forview){
            mSide2.setVisibility(View.GONE);
        }

        mInputBrands.setText(machineInfo.brands);
        mInputModel.setText(machineInfo.model);

        if (!StringExt.isNullOrEmpty(machineInfo.getDescription())) {
            mEditDesc.setText(machineInfo.getDescription());
        }

        // A placeholder label is shown when the machine has no address, but the request address
        // stays empty, so validation still asks for a location.
        if (!StringExt.isNullOrEmpty(machineInfo.getAddress())) {
            setAddressString(machineInfo.address);
        } else {
            setAddressString("没有设置地址");
        }
    }

    @Event(2131296639)
    private void onAddressClick(View view) {
        // The map screen opens read-only in view mode. It is given the loaded machine's location
        // if there is one, or else the request's location when all three parts are set. In view
        // mode, a machine with no address gets a toast instead of the map.
        Intent intent = new Intent(this, ActivityMapPointSelection.class);
        intent.putExtra("ActivityMapPointSelection.for_show", forview);

        if (machineInfo != null) {
            intent.putExtra("ActivityMapPointSelection.lat", machineInfo.getLat());
            intent.putExtra("ActivityMapPointSelection.lng", machineInfo.getLon());
            intent.putExtra("ActivityMapPointSelection.address", machineInfo.getAddress());
            if (forview && StringExt.isNullOrEmpty(machineInfo.getAddress())) {
                ToastHelper.show(this, "该机械没有设置过地址");
                return ;
            }
        } else if (authRequest.lat != 0 && authRequest.lon != 0 && !StringExt.isNullOrEmpty(authRequest.address)) {
            intent.putExtra("ActivityMapPointSelection.lat", authRequest.lat);
            intent.putExtra("ActivityMapPointSelection.lng", authRequest.lon);
            intent.putExtra("ActivityMapPointSelection.address", authRequest.address);
        }

        startActivityForResult(intent, ActivityMapPointSelection.LOCATION_REQUEST_CODE);
    }

    @Event(R.id.tmp_save)
    private void onTmpSaveClick(View view) {
        // Temporary save checks only that type and size are set, since the request uses -1 for
        // unset. The text fields are copied into the request first so they are saved too.
        bindBasicValueBack();

        if (authRequest.type == -1) {
            ToastHelper.show(this, "请选择机械类型");
            return ;
        }

        if (authRequest.size == -1) {
            ToastHelper.show(this, "请选择机械大小");
            return ;
        }

        doSave();
    }

    /**
     * Clearing the count tip before submitting makes onSuccess close the screen rather than offer
     * to add another machine.
     */
    private void doSave() {
        isShowCountTip = false;
        authRequest.setForSave(true);
        doSubmit();
    }

    /**
     * Editing an existing machine, or a form where the request reports no data, returns false and
     * so offers no save prompt. Otherwise the save dialog is shown and true is returned.
     */
    @Override
    protected boolean onBackKeyDown() {
        if (!StringExt.isNullOrEmpty(machineid)) {
            return false;
        }

        bindBasicValueBack();

        if (!authRequest.hasData()) {
            return false;
        }

        showTempSaveDialog();
        return true;
    }

    /**
     * Cancel leaves without saving, and the save button goes through doSave, which closes the
     * screen on success.
     */
    private void showTempSaveDialog() {
        new AlertDialog(this).builder().setTitle("提示")
                .setMsg("是否保存你填写的机械信息？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setPositiveButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doSave();
                    }
                }).show();

    }

}
