/*
 * Collects an offer price and machine details for one need and posts them as a single request. The
 * need's id must come in an intent extra; without it the screen closes at once. initData builds
 * the request that the photo and confirm handlers later fill in, so it must run first. Tapping a
 * photo area records which slot is being filled, and the selected picture is compressed into that
 * slot and previewed. The confirm button checks every field before posting, and a successful
 * response shows a toast and closes the screen.
 */
package com.sollelix.www.honglonglong.ui.requirement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.sollelix.www.honglonglong.PictureSelectionWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.request.OfferMoneyWithMachineRequest;
import com.sollelix.www.honglonglong.response.SimpleResponse;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_offer_money_with_machine)
public class ActivityOfferMoneyWithMachineInfo extends PictureSelectionWrapperActivity {
    public static String NEED_DETAIL_ID = "ActivityOfferMoneyWithMachineInfo.need_id";
    public static String UNIT_STRING = "ActivityOfferMoneyWithMachineInfo.unit_string";


    @ViewInject(R.id.offer_money)
    private EditText mMoney;

    @ViewInject(R.id.offer_inmoney)
    private EditText mInMoney;

    @ViewInject(R.id.offer_outmoney)
    private EditText mOutMoney;

    @ViewInject(R.id.offer_machine_model)
    private EditText mMachineModel;

    @ViewInject(R.id.offer_machine_brand)
    private EditText mMachineBrand;

    @ViewInject(R.id.offer_machine_desc)
    private EditText mMachineDesc;

    @ViewInject(R.id.offer_money_unit)
    private TextView mOfferMoneyUnit;

    @ViewInject(R.id.offer_machine_jxmp)
    private ImageView mMachinemp;

    @ViewInject(R.id.offer_machine_jxzj)
    private ImageView mMachinezj;

    String mNeedId = "";
    /**
     * Default unit; the label changes only when the extra is given, shown as "元/" plus the unit,
     * so unit "台班" shows "元/台班".
     */
    String mUnitString = "元/台班";
    OfferMoneyWithMachineRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // 获取需求的ID
        Intent intent = getIntent();
        // Without a need id the screen closes before the request is created.
        if (!intent.hasExtra(NEED_DETAIL_ID)) {
            finish();
            return;
        }
        mNeedId = intent.getStringExtra(NEED_DETAIL_ID);
        if (intent.hasExtra(UNIT_STRING)) {
            mUnitString = intent.getStringExtra(UNIT_STRING);
            mOfferMoneyUnit.setText("元/" + mUnitString);
        }

        request = new OfferMoneyWithMachineRequest();
        request.detailid = mNeedId;
    }

    /**
     * Id of the photo area last tapped, -1 until one is tapped; onPicSelectionDone uses it to pick
     * the slot.
     */
    private int mImgId = -1;

    @Event({R.id.offer_machine_jxmp_layout, R.id.offer_machine_jxzj_layout})
    private void onImgClick(View view) {
        String tips ="";
        int imgResId = 0;
        mImgId = view.getId();
        // Only the nameplate area gets its own tip and sample image; any other tapped view is
        // treated as the whole-machine photo.
        if (mImgId == R.id.offer_machine_jxmp_layout) {
            tips = "按照示例图，上传机械铭牌清晰照片";
            imgResId = R.mipmap.ic_demo_jxmp;
        }else {
            tips = "按照示例图，上传机械整机清晰照片";
            imgResId = R.mipmap.ic_demo_zj;
        }

        showPicSelectionDlg(tips, imgResId);
    }

    @Override
    protected void onPicSelectionDone() {
        // The compressed file replaces any earlier pick for the same slot; when no area has been
        // tapped yet, the file is not stored.
        File compressFile = getCompressImg(picture, false);
        if (mImgId == R.id.offer_machine_jxmp_layout) {
            request.cpmp = compressFile;
            x.image().bind(mMachinemp, compressFile.getAbsolutePath());
        } else  if (mImgId == R.id.offer_machine_jxzj_layout){
            request.jxzj = compressFile;
            x.image().bind(mMachinezj, compressFile.getAbsolutePath());
        }
    }

    @Event(R.id.offer_confirm_btn)
    private void onConfirmClick(View v) {
        String money = mMoney.getText().toString().trim();
        if (StringExt.isNullOrEmpty(money)) {
            ToastHelper.show(this, "请输入有效的价格");
            return;
        }
        // Price is required. The in and out amounts below are optional and default to 0. An
        // amount that is no number (a lone ".") is refused like an empty price.
        double fMoney;
        double fInMoney = 0;
        double fOutMoney = 0;
        try {
            // Double.valueOf also accepts forms such as "1e3", read as 1000; any unparsable amount
            // aborts with the price toast.
            fMoney = Double.valueOf(money);

            money = mInMoney.getText().toString().trim();
            if (!StringExt.isNullOrEmpty(money))
                fInMoney = Double.valueOf(money);

            money = mOutMoney.getText().toString().trim();
            if (!StringExt.isNullOrEmpty(money))
                fOutMoney = Double.valueOf(money);
        } catch (NumberFormatException e) {
            ToastHelper.show(this, "请输入有效的价格");
            return;
        }

        // Checks run in order: brand, model, whole-machine photo, nameplate photo. The first
        // failure shows its toast and returns before anything is written to the request.
        String brands = mMachineBrand.getText().toString().trim();
        if (StringExt.isNullOrEmpty(brands)) {
            ToastHelper.show(this, "机械品牌不能为空");
            return;
        }
        String model = mMachineModel.getText().toString().trim();
        if (StringExt.isNullOrEmpty(model)) {
            ToastHelper.show(this, "机械型号不能为空");
            return;
        }

        if (request.jxzj == null) {
            ToastHelper.show(this, "机械整机照片不能为空");
            return;
        }

        if (request.cpmp == null) {
            ToastHelper.show(this, "机械铭牌照片不能为空");
            return;
        }

        // Values are copied in only after every check passes; the description is optional and may
        // be empty.
        request.money = fMoney;
        request.inmoney =  fInMoney;
        request.outmoney =  fOutMoney;
        request.brands = brands;
        request.model = model;
        request.description = mMachineDesc.getText().toString().trim();

        // The loading dialog is shown before posting, and the response comes back through
        // onSuccess.
        showLoadingDlg();
        HttpUtil.httpPost(request, this, SimpleResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase resp) {
        // When the base class rejects the response, no toast is shown and the screen stays open.
        if (!super.onSuccess(resp)) {
            return false;
        }
        ToastHelper.show(this, "报价成功");
        finish();

        return true;
    }
}
