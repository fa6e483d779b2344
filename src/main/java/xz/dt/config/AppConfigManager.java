/*
 * Fetches the app's remote configuration over HTTP and keeps its two ids in local string storage.
 * A single lazily created manager supplies empty AppConfig objects through newData and loads them
 * through request, which issues a GET and decodes the reply as AppConfigRR. The decoded data goes
 * to the caller's listener and is also saved for later reads.
 */
package xz.dt.config;

import org.qq.alib.LibCore;
import org.qq.alib.data.BaseData;
import org.qq.alib.data.DataManager;
import org.qq.alib.data.DataRequestListener;
import org.qq.http.HttpCore;
import org.qq.http.HttpRequestListener;
import org.qq.http.component.BaseResp;
import org.qq.http.exception.URLNullException;

import xz.dt.Defines;

public class AppConfigManager extends
        DataManager<AppConfigManager.AppConfig> implements Defines{
    private static AppConfigManager mInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AppConfigManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppConfigManager();
        }
        return mInstance;
    }

    @Override
    protected AppConfig newData() {
        return new AppConfig();
    }

    @Override
    protected void request(final DataRequestListener<AppConfig> listener) {
        String url = "http://testing.host.example/answer/api/config";
        try {
            HttpCore.getInstance().get(url, null,
                    AppConfigRR.class, new HttpRequestListener<AppConfigRR>() {

                        @Override
                        public void onResult(AppConfigRR rr) {
                            // The listener is notified first. Only then are the two ids copied
                            // into LibCore string storage under the "gdt" group. A reply without
                            // data changes nothing, as an error does.
                            AppConfig config = rr.data;
                            if (config == null) return;
                            listener.onResult(config);
                            LibCore.getInstance().storeString(SP_GDT, KEY_GDT_ID, config.gdt_id);
                            LibCore.getInstance().storeString(SP_GDT, KEY_SPLASH_ID, config.splash_id);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {

                        }
                    });
        } catch (URLNullException e) {
            // HttpCore.get throws this when it has no URL; the stack trace is printed and the
            // request ends without calling the listener.
            e.printStackTrace();
        }
    }

    /**
     * Holds the two ids from the config reply; its fields are private, so only this manager's code
     * reads them.
     */
    class AppConfig extends BaseData {
        private String gdt_id;
        private String splash_id;

        @Override
        public void onReset() {
            gdt_id = "";
            splash_id = "";
        }
    }

    /**
     * Reply type passed to HttpCore.get; onResult takes the config from its data field, which may
     * be null.
     */
    class AppConfigRR extends BaseResp {
        AppConfig data;
    }
}
