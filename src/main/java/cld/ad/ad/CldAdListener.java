/*
 * Callbacks from ADCore.fetch: ads loaded, none available, or request failed.
 */
package cld.ad.ad;

public interface CldAdListener<T extends CldAd> {
    void onLoaded(T[] ads);

    void onNone();

    void onError();
}
