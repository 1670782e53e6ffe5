/*
 * Authenticated recharge request sent to pay/recharge.
 */
package com.sollelix.www.honglonglong.request;

public class ChargeInRequest extends HLLAuthRequest {
    public String money;
    public int paytype;
    public int type;
    public String tradeid;
    /**
     * paytype and type are plain ints, and this class never converts the enums to them, so callers
     * must supply the numbers themselves.
     */
    public enum PAYTYPE{
        TYPE_NONE,
        TYPE_ALIPAY,//支付宝
        TYPE_WECHAT,//微信支付
        TYPE_BANKCARD//银行卡支付
    }
    public enum REQUESTTYPE {
        REQUEST_NONE,
        REQUEST_START,//请求充值
        REQUEST_CONFIRM,//确认充值
        REQUEST_FAIL,
        REQUEST_CANCEL,
        REQUEST_WAITTING//等待支付回调
    }

    @Override
    public String getPath() {
        return "pay/recharge";
    }
}
