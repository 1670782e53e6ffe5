/*
 * Shows one settlement statement, loaded by the id passed under STATEMENT_ID, and lets the user
 * accept it with a handwritten signature or refuse it with a reason. The info reply fills
 * mStatement and the layout. Accepting goes through ActivityHandWrite and onActivityResult to a
 * post of the signature file with type 1; refusing posts the chosen reason with type 2. Each
 * submit reply arrives in onSuccess as a SimpleResponse, which sets RESULT_OK and shows a dialog
 * whose dismissal closes the screen.
 */
package com.sollelix.www.honglonglong.ui.orders.statement;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.android.dialog.multipicview.DialogBigImageListShow;
import com.baimi.comlib.android.dialog.multipicview.ImageData;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.statement.StatementDetailInfo;
import com.sollelix.www.honglonglong.request.StatementConfirmRequest;
import com.sollelix.www.honglonglong.request.StatementInfoRequest;
import com.sollelix.www.honglonglong.response.SimpleResponse;
import com.sollelix.www.honglonglong.response.StatementInfoResponse;
import com.sollelix.www.honglonglong.ui.dialog.DialogForStatementConfirm;
import com.sollelix.www.honglonglong.ui.dialog.DialogStatementRefuse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_statment_confirm_layout)
public class ActivityStatementConfirm extends NetWrapperActivity {

    /**
     * Required extra; without it initData finishes the activity before any request is sent.
     */
    public static String STATEMENT_ID = "ActivityStatementConfirm.detail_id";
    public static int REQUEST_HAND_WRITE = 105;

    @ViewInject(R.id.statement_status)
    private TextView mStatus;
    @ViewInject(R.id.statement_image)
    private ImageView mStatementImg;
    @ViewInject(R.id.statment_agreement_layout)
    private View mStatementAgreementLayout;

    @ViewInject(R.id.action_layout)
    private View mActionLayout;
    @ViewInject(R.id.view_title)
    private TextView mTtitle;

    @ViewInject(R.id.confirm_date_layout)
    private View mConfirmDateLayout;
    @ViewInject(R.id.confirm_date)
    private TextView mConfirmDate;

    @ViewInject(R.id.refuse_date_layout)
    private View mRefuseDateLayout;
    @ViewInject(R.id.refuse_date)
    private TextView mRefuseDate;
    @ViewInject(R.id.statement_refuse_layout)
    private View mRefuseReasonLayout;
    @ViewInject(R.id.statement_refuse_reason)
    private EditText mRefuseReason;


    /**
     * Null until the info reply arrives; onImageViewClick returns early until then.
     */
    private StatementDetailInfo mStatement;

    /**
     * Kept from the intent so both submit paths send the same statement id.
     */
    private String mSatementId = "";
    /**
     * Set by the yes and no handlers before a submit, and passed to DialogForStatementConfirm once
     * the submit succeeds.
     */
    private boolean isConfirm = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();

    }

    private void initData() {
        Intent intent = getIntent();
        if (!intent.hasExtra(STATEMENT_ID)) {
            // finish() does not end this method, so the return is needed to avoid sending a
            // request with no id.
            finish();
            return;
        }
        mSatementId = intent.getStringExtra(STATEMENT_ID);
        StatementInfoRequest request = new StatementInfoRequest();
        request.statement_id = mSatementId;
        showLoadingDlg();
        // This activity is the callback, so the reply comes back through onSuccess as a
        // StatementInfoResponse.
        HttpUtil.httpGet(request, this, StatementInfoResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        // When the base handling returns false, the reply is not acted on here and false is passed
        // on.
        if (!super.onSuccess(response)) {
            return false;
        }
        // The reply class tells the two requests apart: statement info binds the screen, and
        // SimpleResponse answers a confirm or refuse post.
        if (response instanceof StatementInfoResponse) {
            mStatement = ((StatementInfoResponse) response).mDetailInfo;
            bindData();
        }
        if (response instanceof SimpleResponse) {
            setResult(RESULT_OK);
            showSuccessDialog();
        }

        return true;
    }

    /**
     * Dismissing the result dialog finishes the activity.
     */
    private void showSuccessDialog() {
        setResult(RESULT_OK);
        DialogForStatementConfirm dialog = new DialogForStatementConfirm(this, isConfirm);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }

    private void bindData() {
        ImageOptions options = new ImageOptions.Builder()
                .setFailureDrawableId(R.mipmap.ic_main_machine_default)
                .setLoadingDrawableId(R.mipmap.ic_main_machine_default)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();

        // FIT_XY stretches the image to the view's bounds, and the default machine picture stands
        // in while loading and on failure.
        x.image().bind(mStatementImg, mStatement.image_url, options);

        mStatus.setText(mStatement.getStatusText());

        // The action, confirm date, agreement and refuse reason sections are hidden first, and
        // then the status code shows what it needs. "0" (pending) shows the title and action
        // buttons, "1" (confirmed) shows the confirm date, and "2" (refused) shows the refuse date
        // and reason. Any other code shows none of them.
        mStatementAgreementLayout.setVisibility(View.GONE);

        mActionLayout.setVisibility(View.GONE);
        mConfirmDateLayout.setVisibility(View.GONE);
        mStatementAgreementLayout.setVisibility(View.GONE);
        mRefuseReasonLayout.setVisibility(View.GONE);

        if ("0".equals(mStatement.status)) {
            mTtitle.setText("结算单确认");
            mActionLayout.setVisibility(View.VISIBLE);

        } else if ("1".equals(mStatement.status)) {
            // 已经确认
            mConfirmDateLayout.setVisibility(View.VISIBLE);
            mConfirmDate.setText(mStatement.operate_time);
        } else if ("2".equals(mStatement.status)) {
            // 已经拒绝
            mRefuseDate.setText(mStatement.operate_time);
            mRefuseDateLayout.setVisibility(View.VISIBLE);
            mRefuseReason.setText(mStatement.content);
            mRefuseReasonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Event({R.id.statment_agreement_layout})
    private void onStatementAgreementClick(View view) {
    }

    /**
     * Opens the statement image full size as a one-item list. It uses mStatement from the loaded
     * info, so before that has arrived there is nothing to open.
     */
    @Event({R.id.statement_image, R.id.tool_title_close})
    private void onImageViewClick(View view) {
        if (mStatement == null) {
            return;
        }
        List<ImageData> list = new ArrayList<>();
        ImageData data = new ImageData();
        data.img_path = mStatement.image_url;
        data.img_thumb_path = mStatement.image_url_thumb;
        list.add(data);
        Rect originRect = new Rect();
        // The image view's on-screen rectangle is passed as the viewer's origin, and the viewer
        // opens at index 0 of the one-item list.
        mStatementImg.getGlobalVisibleRect(originRect);
        DialogBigImageListShow dialog;
        dialog = new DialogBigImageListShow(this, list, 0, originRect);
        dialog.show();
    }

    @Event({R.id.btn_confirm_no})
    private void onNoClick(View view) {
        // 不认可
        isConfirm = false;
        // The refuse request is built and sent only inside the reason callback, with the statement
        // id, the chosen reason as content, and type "2".
        new DialogStatementRefuse(this, new DialogStatementRefuse.IOnReasonSelectionDone() {
            @Override
            public void onReasonSelectDone(String reason) {
                // 提交
                StatementConfirmRequest request = new StatementConfirmRequest();
                request.statement_id = mSatementId;
                request.content = reason;
                request.type = "2";
                doSubmit(request);
            }
        }).show();




    }

    @Event({R.id.btn_confirm_yes})
    private void onYesClick(View view) {
        // 点击已确认
        isConfirm = true;
        // Acceptance needs a signature first; the request goes out only when this screen returns a
        // path through onActivityResult.
        Intent intent = new Intent(this, ActivityHandWrite.class);
        startActivityForResult(intent, REQUEST_HAND_WRITE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled signature screen returns no RESULT_OK, so nothing is submitted.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_HAND_WRITE) {
            if (data == null || !data.hasExtra(ActivityHandWrite.SIGN_IMG)) {
                return;
            }
            String imgPath = data.getStringExtra(ActivityHandWrite.SIGN_IMG);
            submitHandWriteSign(imgPath);
        }

    }

    private void submitHandWriteSign(String imgPath) {
        StatementConfirmRequest request = new StatementConfirmRequest();
        // The saved PNG goes as a File, along with the statement id and type "1", which marks
        // acceptance here just as "2" marks refusal.
        request.sign_img = new File(imgPath);
        request.statement_id = mSatementId;
        request.type = "1";
        doSubmit(request);
    }

    private void doSubmit(StatementConfirmRequest request) {
        if (request == null) {
            return;
        }
        // The post's reply is handled by the SimpleResponse branch of onSuccess.
        showLoadingDlg();
        HttpUtil.httpPost(request, this, SimpleResponse.class);

    }

}
