// Stand-in for com.baimi.comlib's FormatCallBack (the maker's library is not available): a request's reply,
// already parsed into the response class that was asked for.
package com.baimi.comlib;

public interface FormatCallBack {
    boolean onSuccess(ResponseBase result);

    void onError(Throwable ex, boolean isOnCallback);

    void onCancelled();

    void onFinished();
}
