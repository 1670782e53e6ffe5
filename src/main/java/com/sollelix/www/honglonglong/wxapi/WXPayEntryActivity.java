/*
 * Receives WeChat payment results. Each errCode is mapped to an ordinal of
 * ChargeInRequest.REQUESTTYPE and sent in a broadcast with the chargein.complete action, after
 * which the activity finishes.
 */
package com.sollelix.www.honglonglong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baimi.comlib.LogExt;
import com.sollelix.www.honglonglong.request.ChargeInRequest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;
    private Intent intent;
    private String id = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences("configs", 0);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before the SDK handles it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        final int restype = resp.errCode;
        LogExt.e(TAG,"wechat resp:" + restype);
        intent = new Intent("com.www.hll.wallet.chargein.complete");
        // ERR_OK maps to REQUEST_CONFIRM, ERR_COMM to REQUEST_FAIL and ERR_USER_CANCEL to
        // REQUEST_CANCEL. Any other code is broadcast with no status extra, so a receiver must
        // cope with it missing.
        switch (restype) {
            case BaseResp.ErrCode.ERR_OK:
                intent.putExtra("com.www.hll.wallet.chargein.status", ChargeInRequest.REQUESTTYPE.REQUEST_CONFIRM.ordinal());
                break;
            case BaseResp.ErrCode.ERR_COMM:
                intent.putExtra("com.www.hll.wallet.chargein.status", ChargeInRequest.REQUESTTYPE.REQUEST_FAIL.ordinal());
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                intent.putExtra("com.www.hll.wallet.chargein.status", ChargeInRequest.REQUESTTYPE.REQUEST_CANCEL.ordinal());
                break;
            default:
                break;
        }
        // A broadcast is sent for every response, then the activity finishes.
        sendBroadcast(intent);
        finish();
    }
}
