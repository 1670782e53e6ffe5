/*
 * Shows the user's invite screen: it fetches invite info on create, shows how many people were
 * invited, and offers share, QR-code and invite-list actions. The fetched InviteInfoResponse is
 * kept in the response field, and the share and QR handlers read its invite_url.
 */
package com.sollelix.www.honglonglong.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.dialog.DialogForQRCodeInfo;
import com.sollelix.www.honglonglong.dialog.ShareTargetSelectionDialog;
import com.sollelix.www.honglonglong.request.personal.InviteInfoRequest;
import com.sollelix.www.honglonglong.response.personal.InviteInfoResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 邀请界面
 */

@ContentView(R.layout.activity_invite_page)
public class ActivityInvitePage extends NetWrapperActivity {

    @ViewInject(R.id.already_text)
    private TextView mAllreadyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadInviteData();
    }

    /**
     * 加载邀请数据
     */
    private void loadInviteData() {
        InviteInfoRequest request = new InviteInfoRequest();
        showLoadingDlg();
        HttpUtil.httpGet(request, this, InviteInfoResponse.class);
    }

    @Event(R.id.invite_back)
    private void onListClick(View view) {
        // The invite_back button opens the full list of invited friends.
        Intent intent = new Intent(this, ActivityInviteList.class);
        startActivity(intent);
    }


    @Event(R.id.invite_share)
    private void onInviteClick(View view) {
        // Until the info request has succeeded the response is null and the tap is ignored.
        if(response == null)
            return;
        new ShareTargetSelectionDialog(this, response.invite_url).show();

    }

    /**
     * 二维码
     */
    @Event({R.id.qr_code, R.id.qr_get})
    private void onQrCodeClick(View view) {
        if(response == null)
            return;
        new DialogForQRCodeInfo(this, response.invite_url).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideInputMethod();
    }

    /**
     * Stays null until onSuccess stores the server's reply; a later reply replaces it.
     */
    InviteInfoResponse response;

    @Override
    public boolean onSuccess(ResponseBase responseBase) {
        if (!super.onSuccess(responseBase)) {
            return false;
        }
        if (responseBase instanceof InviteInfoResponse) {
            response = (InviteInfoResponse) responseBase;
            // invite_num is compared as text: "0" hides the label but keeps its space, since
            // INVISIBLE keeps layout; any other value, such as "3", reads "已邀请 3 人".
            if("0".equals(response.invite_num)) {
                mAllreadyText.setVisibility(View.INVISIBLE);
            } else
                mAllreadyText.setText("已邀请 " + response.invite_num + " 人");
        }
        return true;
    }

}
