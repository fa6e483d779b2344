/*
 * Lazily created singleton gathering device details: init stores build brand, model, manufacturer
 * and SDK level, then calls refresh. refresh re-reads Android ID, IMEI, IMSI and user agent and
 * derives a device type. Each step reports a progress message through MadCore. refresh can be
 * called again later to renew the identifiers without touching the build fields.
 */
package org.qq.mad.component;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import org.qq.mad.MadCore;

public class DeviceInfo {

    private static DeviceInfo deviceInfo = null;

    public static DeviceInfo getInstance() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        return deviceInfo;
    }

    private String brand;               // 硬件品牌
    private String model;               // 硬件型号
    private String manufacturer;        // 硬件制造商

    private String os;                  // 操作系统
    private int osVersion;              // 操作系统版本

    private String imei;                // 设备的标识号
    private String imsi;                // 用户信息
    private String ua;                  // 用户代理

    private String androidID;

    private int type = 0;

    public void init(Context context) {
        brand = Build.BRAND;
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        os = "android";
        osVersion = Build.VERSION.SDK_INT;

        refresh(context);
    }

    public void refresh(Context context) {
        // Reset first so that a denied permission leaves empty strings instead of values from an
        // earlier refresh.
        imei = "";
        imsi = "";

        Context appContext = context.getApplicationContext();

        androidID = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        MadCore.getInstance().report("Android ID初始化成功");

        TelephonyManager tMgr = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            imei = tMgr.getDeviceId();
        } catch (SecurityException e) {

        }

        MadCore.getInstance().report("IMEI 初始化成功");

        try {
            imsi = tMgr.getSubscriberId();
        } catch (SecurityException e) {

        }

        MadCore.getInstance().report("IMSI 初始化成功");

        // WebSettings.getDefaultUserAgent exists only from API 17; before that, and whenever it
        // throws, the JVM http.agent property is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                ua = System.getProperty("http.agent");
            }
        } else {
            ua = System.getProperty("http.agent");
        }

        MadCore.getInstance().report("UA 初始化成功");

        // Type is 1 for an Android user agent with an IMEI other than "unknown", 3 when the IMEI
        // reads "unknown", and 2 for any non-Android agent; e.g. a UA containing "Android" with
        // IMEI "unknown" gives 3, and an empty IMEI gives 1.
        if (ua.toLowerCase().contains("android")) {
            if ("unknown".equals(imei)) {
                type = 3;
            } else {
                type = 1;
            }
        } else {
            type = 2;
        }

        MadCore.getInstance().report("设备类型 初始化成功");
    }
}
