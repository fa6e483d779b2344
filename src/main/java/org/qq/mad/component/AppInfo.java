/*
 * Lazily created singleton that caches the host app's package name, UMENG_CHANNEL meta-data value
 * and version code once init is called with a Context; until init runs, getPackageName returns
 * null.
 */
package org.qq.mad.component;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo{

	private static AppInfo appInfo = null;

	public static AppInfo getInstance() {
		if (appInfo == null) {
			appInfo = new AppInfo();
		}
		return appInfo;
	}

	private String pkgName;
	private String channel;
	private String verCode;

	public void init(Context appContext) {
		pkgName = appContext.getPackageName();
		PackageManager pm = appContext.getPackageManager();
		PackageInfo pi;
		ApplicationInfo ai;
		try {
			pi = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			ai = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			// If the application has no meta-data bundle, this throws NullPointerException, which
			// is caught below, so channel and verCode stay null while pkgName is already set.
			channel = ai.metaData.getString("UMENG_CHANNEL");
			verCode = "" + pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
	}

	public String getPackageName() {
		return pkgName;
	}	
}
