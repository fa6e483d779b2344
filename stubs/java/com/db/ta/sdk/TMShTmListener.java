// Stand-in for the TuiA ad SDK's listener; the SDK is served by no registry.
package com.db.ta.sdk;

public interface TMShTmListener {
    void onReceiveAd();

    void onFailedToReceiveAd();

    void onTimeOut();

    void onLoadFailed();

    void onCloseClick();

    void onAdClick();

    void onAdExposure();
}
