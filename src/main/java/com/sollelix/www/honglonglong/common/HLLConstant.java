/*
 * Static page addresses for the app's info and agreement pages, each built by appending a path to
 * Constant.SERVICE_URI_BASE. They are computed once when this class is first loaded, so later
 * changes to that base field do not reach them.
 */
package com.sollelix.www.honglonglong.common;

public class HLLConstant {
    public final static String URL_MORE_GZSM =
            Constant.SERVICE_URI_BASE + "/hos/static/gzsm.html";
    public final static String URL_MORE_BXSM =
            Constant.SERVICE_URI_BASE + "/hos/static/bxsm.html";
    public final static String URL_LOW_DRIVER =
            Constant.SERVICE_URI_BASE + "/hos/static/jxsj.html";
    public final static String URL_REGISTER =
            Constant.SERVICE_URI_BASE + "/hos/static/zcxy.html";
    public final static String URL_CHARGE_INSTRUCT =
            Constant.SERVICE_URI_BASE + "/hos/static/czxy.html";
    public final static String URL_BIND_CARD =
            Constant.SERVICE_URI_BASE + "/hos/static/bkxy.html";

    public final static String URL_CREDIT_DESC =
            Constant.SERVICE_URI_BASE + "/hos/static/yzxyed.html";

    public final static String URL_WALLET_WITHDRAW_RULE =
            Constant.SERVICE_URI_BASE + "/hos/static/txgz.html";


    /**
     * 合同相关地址
     *
     */
    public final static String URL_CONTRACT_VIEW =
            Constant.SERVICE_URI_BASE + "/hos/m/static/contract/info?userid=%s&fileid=%s";
}
