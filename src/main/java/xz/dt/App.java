/*
 * Initializes the shared library, then the ad module, then the app config when the process starts,
 * and then calls the config load with a null argument.
 */
package xz.dt;

import android.app.Application;

import org.qq.alib.LibCore;
import org.qq.mad.MadCore;

import xz.dt.config.AppConfigManager;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LibCore.getInstance().init(this);
        MadCore.getInstance().init(this);
        AppConfigManager.getInstance().init(this);
        AppConfigManager.getInstance().load(null);
    }
}
