/*
 * Shows the detail of one web requirement named by the intent's need id; without that id the
 * screen closes. The detail is fetched once, all text views are filled from the response, and the
 * dial button is shown only when status_action is 5. Dialing goes through MachineOrdersManager.
 * Its refresh callback sets RESULT_OK and fetches the detail again, so the caller learns of the
 * change and the screen shows current data.
 */
package com.sollelix.www.honglonglong.ui.requirement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.WebOrderDetailInfo;
import com.sollelix.www.honglonglong.manager.IManagerOrderCallback;
import com.sollelix.www.honglonglong.manager.MachineOrdersManager;
import com.sollelix.www.honglonglong.request.WebOrderDetailRequest;
import com.sollelix.www.honglonglong.response.WebOrderDetailResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_web_requirement_detail_info)
public class ActivityWebRequirementDetail extends NetWrapperActivity {
    public final static String NEED_ID = "ActivityWebRequirementDetail.ids";
    @ViewInject(R.id.web_order_dial_to)
    private Button mDialToBtn;
    @ViewInject(R.id.web_order_name)
    private TextView mName;
    @ViewInject(R.id.web_order_update_time)
    private TextView mUpdateTime;
    @ViewInject(R.id.web_order_involve_num)
    private TextView mInvokeInfo;
    @ViewInject(R.id.web_order_price)
    private TextView mPriceInfo;
    @ViewInject(R.id.web_order_type_info)
    private TextView mTypeInfo;
    @ViewInject(R.id.web_order_ton_info)
    private TextView mTonInfo;
    @ViewInject(R.id.web_order_num_info)
    private TextView mNumInfo;
    @ViewInject(R.id.web_order_duration_info)
    private TextView mDurationInfo;
    @ViewInject(R.id.web_order_start_time)
    private TextView mWorkInTimeInfo;
    @ViewInject(R.id.web_order_area)
    private TextView mPositionInfo;
    @ViewInject(R.id.web_order_content)
    private TextView mDescInfo;
    @ViewInject(R.id.web_order_gc_name)
    private TextView mGcNameInfo;
    @ViewInject(R.id.web_order_gc_phone)
    private TextView mGcPhoneInfo;

    private String mNeedId;

    private WebOrderDetailInfo mDetailInfo;
    /**
     * Created after initData, so the first detail request is already sent before the manager
     * exists.
     */
    MachineOrdersManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

        // After a manager action the result is set to RESULT_OK and the same detail request is
        // repeated, which binds the fields again.
        mManager = new MachineOrdersManager(this,new IManagerOrderCallback(){
            @Override
            public void onRefresh() {
                setResult(Activity.RESULT_OK);
                loadBasicData();
            }
        });
        mManager.setOrderIdInfo(mNeedId);
    }


    private void initData() {
        Intent intent = getIntent();
        // Without the id nothing can be loaded, so the screen ends at once.
        if (intent.hasExtra(NEED_ID)) {
            mNeedId = intent.getStringExtra(NEED_ID);
            loadBasicData();
        } else {
            finish();
        }
    }

    private void loadBasicData() {
        WebOrderDetailRequest request = new WebOrderDetailRequest();
        request.needid = mNeedId;
        showLoadingDlg();
        HttpUtil.httpGet(request, this, WebOrderDetailResponse.class);
    }

    @Event(value = {R.id.web_order_dial_to}, type = View.OnClickListener.class)
    private void onDialToClick(View v) {
        tryToCall();
    }

    @Override
    public boolean onSuccess(ResponseBase responseBase) {
        if (!super.onSuccess(responseBase)) {
            return false;
        }

        if (responseBase instanceof WebOrderDetailResponse) {
            // The body does not carry the requested id by itself, so it is set from mNeedId before
            // binding.
            mDetailInfo = ((WebOrderDetailResponse) responseBase).bodyInfo;
            mDetailInfo.setId(mNeedId);
            bindDetailInfo();
        }

        return true;
    }

    private void bindDetailInfo() {
        mName.setText(mDetailInfo.need_name);
        mUpdateTime.setText(mDetailInfo.getCreated_time());
        // The count alone is passed with the full text, so the helper can style that part; for
        // example 12 gives "12次" with "12" as the styled part.
        String num = "" + mDetailInfo.access_count;
        String total = String.format("%s次", num);
        mInvokeInfo.setText(getSpannableString(total, num));

        mPriceInfo.setText(mDetailInfo.getMoney());
        mTypeInfo.setText(mDetailInfo.getType_id());
        mTonInfo.setText(mDetailInfo.getTonnage());
        mNumInfo.setText(mDetailInfo.getNumber() + " 台");
        mDurationInfo.setText(mDetailInfo.getDuration());
        mWorkInTimeInfo.setText(mDetailInfo.getStart_time());
        mPositionInfo.setText(mDetailInfo.getArea());
        mDescInfo.setText(mDetailInfo.getContent());

        mGcNameInfo.setText(mDetailInfo.getGc_name());
        // The phone field shows the masked form, while tryToCall passes the gc_phone field.
        mGcPhoneInfo.setText(mDetailInfo.getMaskPhoneInfo());

        // The dial button is kept only for this status and hidden for every other.
        if (mDetailInfo.getStatus_action() == 5) {
            mDialToBtn.setVisibility(View.VISIBLE);
        } else {
            mDialToBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Relies on mDetailInfo, which is set only after the detail response has arrived.
     */
    public void tryToCall() {
        mManager.confirmInvokeProject(mNeedId,mDetailInfo.gc_phone);
    }
}
