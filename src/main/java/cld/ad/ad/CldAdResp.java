/*
 * Wraps the ad response: usable only when the result is "SUCCESS" and body is non-empty.
 */
package cld.ad.ad;

import org.qq.http.component.BaseResp;

public class CldAdResp extends BaseResp {
    private CldAd[] body;

    public boolean available() {
        return "SUCCESS".equals(getResult())
                && body != null
                && body.length > 0;
    }

    public CldAd[] getAds() {
        return body;
    }
}
