// Stand-in for com.baimi.comlib's NetworkCallBack (the maker's library is not available): a request's raw reply.
package com.baimi.comlib;

public interface NetworkCallBack<T> {
    void onSuccess(T result);

    void onError(Throwable ex, boolean isOnCallback);

    void onCancelled();

    void onFinished();
}
