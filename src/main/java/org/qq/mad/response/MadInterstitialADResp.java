/*
 * Response wrapper whose package-visible data field holds one MadInterstitialAD, returned as is by
 * getData.
 */
package org.qq.mad.response;

import org.qq.http.component.BaseResp;
import org.qq.mad.interstitial.MadInterstitialAD;

/**
 * 广告信息返回
 */
public class MadInterstitialADResp extends BaseResp {
    MadInterstitialAD data;

    public MadInterstitialAD getData() {
        return data;
    }
}
