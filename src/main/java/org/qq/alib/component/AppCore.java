/*
 * A singleton over the Context given by LibCore.init that reads the application meta-data, the
 * channel string and the version code from PackageManager. Each call queries PackageManager anew;
 * nothing is cached.
 */
package org.qq.alib.component;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用信息：manifest 的 meta-data、渠道、版本号，由 LibCore.init 初始化。
 */
public class AppCore {
    private static AppCore mInstance;

    public static AppCore getInstance() {
        if (mInstance == null) {
            mInstance = new AppCore();
        }
        return mInstance;
    }

    private Context appContext;

    public void init(Context context) {
        appContext = context;
    }

    /** application 下的 meta-data 值，没有时返回 null */
    public String getMetaValue(String name) {
        try {
            Bundle metaData = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                // Bundle.getString returns null for a missing key and also for a value that is not
                // a string, such as a number declared in the manifest.
                return metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 渠道（meta-data UMENG_CHANNEL） */
    public String getChannel() {
        return getMetaValue("UMENG_CHANNEL");
    }

    public int getVersionCode() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns 0 only when the package itself cannot be found.
            return 0;
        }
    }
}
