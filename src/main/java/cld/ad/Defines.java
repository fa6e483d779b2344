/*
 * Shared constants: intent and extra keys, the two ad server base URLs that ADCore.fetch chooses
 * between, and ID_TIME_COUNT. ID_TIME_COUNT holds eleven drawables, where index n is the drawable
 * suffixed n, for n from 0 to 10.
 */
package cld.ad;

public interface Defines {
    String KEY_TITLE = "title";
    String KEY_URL = "url";

    String INTENT_DOWNLOAD = "intent_download";

    String SERVER_ONLINE = "https://api.adserver.example/v1/";
    String SERVER_DEBUG = "https://debug.adserver.example/gw/v1/";

    int[] ID_TIME_COUNT = {
            R.drawable.cld_interstitial_count0, R.drawable.cld_interstitial_count1, R.drawable.cld_interstitial_count2, R.drawable.cld_interstitial_count3, R.drawable.cld_interstitial_count4,
            R.drawable.cld_interstitial_count5, R.drawable.cld_interstitial_count6, R.drawable.cld_interstitial_count7, R.drawable.cld_interstitial_count8, R.drawable.cld_interstitial_count9, R.drawable.cld_interstitial_count10
    };
}
