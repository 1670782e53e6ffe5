package com.sollelix.www.honglonglong.update;

public interface IUpdateInterface {
    /**
     * no need to update.
     */
    void onAlreadyLatest();

    /**
     * recommend the situation to update.
     */
    void onRecommendUpdate();

    /**
     * force update.
     */
    void onForceUpdate();

    /**
     * cancel to download the new version.
     *
     * @param force : is force update or only recommand update
     */
    void onDownloadCancel(boolean force);

    /**
     * network error.
     */
    void onError(String errorString);
}
