/*
 * Builds the username and password login request against the V41 service host, sending an MD5
 * signature in a sign header. getHeaders calls getSignPre, which passes the parameter map from
 * getCommonParams and serverkey to buildSignStr.
 */
package com.sollelix.www.honglonglong.request.v41;

import com.baimi.comlib.LogExt;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.request.HLLRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.xutils.common.util.MD5;

/**
 * 用户名密码登录
 */

public class NewLoginRequest extends HLLRequest {
    public String username;
    public String pwd;
    /**
     * The timestamp is taken once when the object is built, so reusing an instance resends the
     * same req_t.
     */
    public long req_t = System.currentTimeMillis();

    @Override
    public String getPath() {
        return "user/userpwdlogin";
    }

    @Override
    public String getHost() {
        return Constant.getV41ServiceUri();
    }

    /**
     * 签名信息放在请求头 sign 中
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("sign", getSignPre());
        return map;
    }


    @Override
    protected String getSignPre() {
        return buildSignStr(getCommonParams(), serverkey);
    }

    /**
     * 签名规则
     * <p>
     * sign = MD5(按键排序的 参数1=参数1的值参数2=参数2的值...@服务器端密钥) 转大写
     */
    public String buildSignStr(Map<String, String> signPramer, String serverKey) {
        StringBuilder srtBuilder = new StringBuilder();
        // Sort the keys of the Map
        TreeMap<String, String> sortMap = new TreeMap<String, String>(signPramer);
        Iterator<Map.Entry<String, String>> it = sortMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entryTemp = it.next();
            srtBuilder.append(entryTemp.getKey()).append("=").append(entryTemp.getValue());
        }
        srtBuilder.append("@").append(serverKey);
        String sign = MD5.md5(srtBuilder.toString()).toUpperCase();
        LogExt.d("sign", sign);
        return sign;
    }

    //去除 服务key
    @Override
    public Map<String, String> getCommonParams() {
        // Removing serverkey, if present, keeps the key out of the sorted pairs, so it enters the
        // signed text only after the @.
        Map<String, String> parmMap = super.putAllPropertyToMap();
        if (parmMap.containsKey("serverkey")) {
            parmMap.remove("serverkey");
        }
        parmMap.put("req_t", req_t + "");
        return parmMap;
    }
}
