/*
 * Receives WeChat SDK callbacks. A successful authorization stores its code in
 * WeChatConstant.LOGIN_CODE. When WeChatConstant.BINDING is set and the result is ERR_OK, the code
 * is posted in a bind request, the server's answer is shown as a toast, and the activity finishes
 * in onFinished. In every other case it finishes at once.
 */
package com.sollelix.www.honglonglong.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.baimi.comlib.FormatCallBack;
import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.ToastHelper;
import com.sollelix.www.honglonglong.request.personal.OnLineWeChatBindRequest;
import com.sollelix.www.honglonglong.simpleresponse.SimpleAddResponse;
import com.sollelix.www.honglonglong.ui.wallet.wechatpay.WeChatConstant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent passes the launch intent to this object's onReq or onResp.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("Res:", "ErrCode: " + resp.errCode + " msg: " + resp.errStr);
        // Denied and cancelled results share the same empty branch and store no code.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            case BaseResp.ErrCode.ERR_OK:

                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    Log.e("Res:", "transaction: " + authResp.url);
                    WeChatConstant.LOGIN_CODE = authResp.code;
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //微信分享成功
                    }
                break;
        }
        // A denied or cancelled authorisation brings no new code, so nothing is bound.
        if (!WeChatConstant.BINDING || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        // Reached only while binding and after ERR_OK; the request carries whatever LOGIN_CODE now
        // holds.
        OnLineWeChatBindRequest request = new OnLineWeChatBindRequest();
        request.weixin_code = WeChatConstant.LOGIN_CODE;
        // The activity stays open until onFinished, whatever the outcome; onError and onCancelled
        // show nothing to the user.
        HttpUtil.httpPost(request, new FormatCallBack() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(ResponseBase responseBase) {
                // Any response that is not a SimpleAddResponse shows no toast.
                if (responseBase instanceof SimpleAddResponse) {
                    SimpleAddResponse response = (SimpleAddResponse) responseBase;
                    if (response.isSuccess()) {
                        ToastHelper.show(WXEntryActivity.this, "绑定成功");
                    } else {
                        ToastHelper.show(WXEntryActivity.this, response.message);
                    }
                }
                return true;
            }

            @Override
            public void onFinished() {
                WXEntryActivity.this.finish();
            }
        }, SimpleAddResponse.class);
    }

}
