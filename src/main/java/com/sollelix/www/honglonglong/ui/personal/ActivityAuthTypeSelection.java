/*
 * Screen offering a choice between personal and company verification; the stored user's action
 * value decides whether personal verification is shown as already done. Either choice opens an
 * input screen with request code 1001. A RESULT_OK reply from either one makes this screen report
 * RESULT_OK to its own caller and close, so the whole chain returns in one step.
 */
package com.sollelix.www.honglonglong.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_auth_selection_layout)
public class ActivityAuthTypeSelection extends NetWrapperActivity {

    public static final String AUTH_INFO = "ActivityAuthTypeSelection.auth_info";
    @ViewInject(R.id.company_status_to_auth) private View mCompanyToAuth;
    @ViewInject(R.id.btn_personal) private View mPersonalView;
    @ViewInject(R.id.company_status_cb) private CheckBox mCbCompany;
    @ViewInject(R.id.personal_status_to_auth) private View mPersonalToAuth;
    @ViewInject(R.id.personal_status_cb) private CheckBox mCbPersonal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    private void initData()
    {
        // Action 3 or 4 marks personal verification as done: the arrow is hidden, the box is
        // ticked and relabelled, and the personal button is disabled so that screen cannot be
        // reopened. Constant.userInfo must be set before this screen opens.
        if(Constant.userInfo.action == 3|| Constant.userInfo.action == 4)
        {
            mPersonalToAuth.setVisibility(View.INVISIBLE);
            mCbPersonal.setChecked(true);
            mCbPersonal.setText("已认证");
            mPersonalView.setEnabled(false);
        }
        else
            mPersonalView.setEnabled(true);
    }

    @Event(R.id.to_company_auth)
    private void onAdminClick(View v)
    {
        Intent intent = new Intent(this , ActivityCompanyInfoInput.class);
        startActivityForResult(intent , 1001);
    }

    @Event(R.id.btn_personal)
    private void onPersonalClick(View v)
    {
        Intent intent = new Intent(this , ActivityPersonalInput.class);
        startActivityForResult(intent , 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or any other request code, leaves this screen open for another
        // choice.
        if(requestCode == 1001 && resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }
    }
}
