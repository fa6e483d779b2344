/*
 * Holds the application Context and a shared 10-thread pool, and fetches ads for the given slot
 * ids. init wires up the download, app, screen and device helpers and must run before fetch or
 * getPackageName, because both read fields that stay null until then. fetch builds a JSON body
 * through CldAdRequest and posts it to the debug or online base URL plus "ad/req" on a pool
 * thread. It then sends the parsed CldAdResp to one of the listener's three callbacks.
 */
package cld.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cld.ad.ad.CldAd;
import cld.ad.ad.CldAdListener;
import cld.ad.ad.CldAdRequest;
import cld.ad.ad.CldAdResp;
import org.qq.mad.component.AppInfo;
import org.qq.mad.component.DeviceInfo;
import org.qq.mad.component.ScreenInfo;
import cld.ad.utils.CldWebDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.RequestBody;

import org.qq.download.DownloadCore;
import org.qq.http.HttpCore;
import org.qq.http.HttpRequestListener;
import org.qq.http.exception.URLNullException;

public class ADCore implements Defines {
    /**
     * Size codes passed to CldBanner.doInit. In CldBanner, Banner_2_1 makes the height half the
     * screen width and Banner_20_3 makes it width*3/20.
     */
    public static final int Banner_2_1 = 0;
    public static final int Banner_20_3 = 1;

    private final String TAG = ADCore.class.getSimpleName();

    private static ADCore adCore = null;

    private Context appContext = null;
    private ExecutorService executorService = null;

    private PackageManager packageManager = null;

    private boolean isDebug = false;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static ADCore getInstance() {
        if (adCore == null)
            adCore = new ADCore();
        return adCore;
    }

    /**
     * Calling this again replaces the Context and creates a new pool.
     */
    public void init(Context _context) {
        this.appContext = _context;
        DownloadCore.getInstance().init(this.appContext);

        this.packageManager = appContext.getPackageManager();

        AppInfo.getInstance().init(this.appContext);
        ScreenInfo.getInstance().init(this.appContext);
        DeviceInfo.getInstance().init(this.appContext);

        executorService = Executors.newFixedThreadPool(10);
    }

    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    public boolean isDebugMode() {
        return isDebug;
    }

    public String getPackageName() {
        return appContext.getPackageName();
    }

    /**
     * Returns at once. The body is built and the POST is sent on a pool thread, so every listener
     * callback runs off the caller's thread.
     */
    public void fetch(final CldAdListener<CldAd> listener, final int... slots) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // The base URL is chosen on each call from isDebug, so setDebugMode only affects
                // fetches that start after it is called.
                StringBuilder urlSB = new StringBuilder(isDebugMode() ? SERVER_DEBUG : SERVER_ONLINE);
                RequestBody body = CldAdRequest.getInstance().onBuild(appContext, slots);
                urlSB.append("ad/req");

                try {
                /**
                 * 此处开始请求
                 */
                    HttpCore.getInstance().anyPost(urlSB.toString(), null, body, CldAdResp.class, new HttpRequestListener<CldAdResp>() {
                        @Override
                        public void onResult(CldAdResp resp) {
                            // Only a response whose result is "SUCCESS" and whose body is
                            // non-empty counts as loaded. Any other parsed response goes to
                            // onNone, not onError.
                            if (resp.available())
                                listener.onLoaded(resp.getAds());
                            else
                                listener.onNone();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // Transport and HTTP failures reach the listener as a bare onError;
                            // the code and message are dropped.
                            if (listener != null) listener.onError();
                        }
                    });
                } catch (URLNullException e) {
                    // A URLNullException from HttpCore is reported the same way as a network
                    // failure.
                    if (listener != null) listener.onError();
                }
            }
        });
    }

    /**
     * A null or empty url does nothing, so no dialog is shown.
     */
    public void openBrowser(Context context, String title, String url) {
        if (!TextUtils.isEmpty(url))
            CldWebDialog.showDialog(context, title, url);
    }
}
