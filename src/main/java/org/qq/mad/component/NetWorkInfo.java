/*
 * Takes a one-time snapshot at init of the connection type and the mobile operator's code and
 * name. The values do not follow later network changes unless init runs again. When the snapshot
 * is done, it logs through MadCore.
 */
package org.qq.mad.component;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.qq.mad.MadCore;

public class NetWorkInfo {

	private static NetWorkInfo netWorkInfo = null;

	public static NetWorkInfo getInstance() {
		if (netWorkInfo == null) {
			netWorkInfo = new NetWorkInfo();
		}
		return netWorkInfo;
	}

	private String type;		// 连接类型: wifi, mobile, none
	private String operator;	// 运营商代码 (MCC+MNC)
	private String carrier;		// 运营商名称

	public void init(Context context) {
		Context appContext = context.getApplicationContext();

		// "none" stays in place when there is no active network, when that network is not
		// connected, or when the connectivity query throws SecurityException.
		type = "none";
		try {
			ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// Any connected type other than Wi-Fi, such as ethernet, is recorded as "mobile".
				type = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
			}
		} catch (SecurityException e) {

		}

		TelephonyManager tMgr = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		operator = tMgr.getNetworkOperator();
		carrier = tMgr.getNetworkOperatorName();

		MadCore.getInstance().report("网络信息 初始化成功");
	}
}
