/*
 * Callbacks from CldBanner.doInit: banner added, no displayable ads, or failure message.
 */
package cld.ad.banner;

public interface CldBannerListener {
    void onLoaded();

    void onNone();

    void onError(String errorMsg);
}
