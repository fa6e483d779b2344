/*
 * Captures the device model and the Android SDK level as text, for the device part of a feedback
 * report.
 */
package org.qq.alib.report;

import android.os.Build;

public class ReportDeviceInfo {
    private String device;
    private String osversion;

    public static ReportDeviceInfo onCreate() {
        ReportDeviceInfo deviceInfo = new ReportDeviceInfo();
        deviceInfo.device = Build.MODEL; // 设备型号
        deviceInfo.osversion = Build.VERSION.SDK_INT + ""; // 系统版本
        return deviceInfo;
    }
}
