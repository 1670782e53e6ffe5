// Stand-in for com.baimi.comlib's HttpUtil (the maker's library is not available): sends a RequestBase over
// xUtils' x.http() (GET query / POST form, multipart when files are attached, headers from getHeaders()) and
// parses the reply into the given ResponseBase class; callbacks run on the main thread.
package com.baimi.comlib;

import android.content.Context;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

public class HttpUtil {
    public static Context UtilContext;
    private static final String TAG = "HttpUtil";

    public static Callback.Cancelable httpGet(RequestBase request, NetworkCallBack<String> callBack) {
        return x.http().request(HttpMethod.GET, buildParams(request, false), new Relay(callBack));
    }

    public static Callback.Cancelable httpPost(RequestBase request, NetworkCallBack<String> callBack) {
        return x.http().request(HttpMethod.POST, buildParams(request, true), new Relay(callBack));
    }

    public static Callback.Cancelable httpGet(RequestBase request, FormatCallBack callBack,
                                              Class<? extends ResponseBase> clazz) {
        return httpGet(request, new Parser(callBack, clazz));
    }

    public static Callback.Cancelable httpPost(RequestBase request, FormatCallBack callBack,
                                               Class<? extends ResponseBase> clazz) {
        return httpPost(request, new Parser(callBack, clazz));
    }

    private static RequestParams buildParams(RequestBase request, boolean post) {
        String url = request.getHost() + request.getPath();
        RequestParams params = new RequestParams(url);
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                params.addHeader(e.getKey(), e.getValue());
            }
        }
        boolean multipart = false;
        Map<String, File> files = request.getFiles();
        if (post && files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                if (e.getValue() != null) {
                    params.addBodyParameter(e.getKey(), e.getValue());
                    multipart = true;
                }
            }
        }
        params.setMultipart(multipart);
        for (Map.Entry<String, String> e : request.getCommonParams().entrySet()) {
            if (post) {
                params.addBodyParameter(e.getKey(), e.getValue());
            } else {
                params.addQueryStringParameter(e.getKey(), e.getValue());
            }
        }
        LogExt.d(TAG, (post ? "POST " : "GET ") + url);
        return params;
    }

    /** Parses the raw reply into the asked class and hands it to the FormatCallBack. */
    private static class Parser implements NetworkCallBack<String> {
        private final FormatCallBack callBack;
        private final Class<? extends ResponseBase> clazz;

        Parser(FormatCallBack callBack, Class<? extends ResponseBase> clazz) {
            this.callBack = callBack;
            this.clazz = clazz;
        }

        @Override
        public void onSuccess(String result) {
            ResponseBase response;
            try {
                response = clazz.newInstance();
                response.parsorData(new JSONObject(result));
            } catch (Exception e) {
                LogExt.e(TAG, "parse error: " + e);
                callBack.onError(e, true);
                return;
            }
            callBack.onSuccess(response);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            callBack.onError(ex, isOnCallback);
        }

        @Override
        public void onCancelled() {
            callBack.onCancelled();
        }

        @Override
        public void onFinished() {
            callBack.onFinished();
        }
    }

    /** Hands xUtils' callback on to a NetworkCallBack. */
    private static class Relay implements Callback.CommonCallback<String> {
        private final NetworkCallBack<String> callBack;

        Relay(NetworkCallBack<String> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String result) {
            callBack.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            callBack.onError(ex, isOnCallback);
        }

        @Override
        public void onCancelled(CancelledException cex) {
            callBack.onCancelled();
        }

        @Override
        public void onFinished() {
            callBack.onFinished();
        }
    }
}
