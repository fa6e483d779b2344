/*
 * A lazily created singleton that keeps the application Context and passes it to DisplayCore and
 * AppCore in init. Its other methods cover preference strings, the clipboard and the debuggable
 * check, and they all read that Context, so init must run before any of them.
 */
package org.qq.alib;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.qq.alib.component.AppCore;
import org.qq.alib.component.DisplayCore;

/**
 * 库入口：保存应用 Context，并初始化其它核心（屏幕、应用信息）。
 * 也提供按组保存的字符串（SharedPreferences，组名即文件名）与剪贴板。
 */
public class LibCore {
    private static LibCore mInstance;

    /**
     * Creates the instance on the first call, without locking.
     */
    public static LibCore getInstance() {
        if (mInstance == null) {
            mInstance = new LibCore();
        }
        return mInstance;
    }

    private Context appContext;

    /** 在 Application.onCreate 中调用 */
    public void init(Context context) {
        // Keeps the application Context rather than the given one, so an Activity passed in is not
        // held beyond its life.
        appContext = context.getApplicationContext();
        DisplayCore.getInstance().init(appContext);
        AppCore.getInstance().init(appContext);
    }

    /** 保存字符串，应用重启后仍在 */
    public void storeString(String group, String key, String value) {
        // apply writes to disk asynchronously, but a read right after it already sees the new
        // value through the in-memory preferences.
        appContext.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** 读取保存的字符串，没有时返回 "" */
    public String getStoredString(String group, String key) {
        // A key stored with an empty string and a key that is missing both return "".
        return appContext.getSharedPreferences(group, Context.MODE_PRIVATE).getString(key, "");
    }

    /** 复制到剪贴板 */
    public void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip's label and its content.
        cm.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /** 应用是否为调试包（manifest 的 debuggable） */
    public boolean isDebugMode() {
        return (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
