package org.qq.alib.component;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与适配值，由 LibCore.init 初始化。
 */
public class DisplayCore {
    private static DisplayCore mInstance;

    public static DisplayCore getInstance() {
        if (mInstance == null) {
            mInstance = new DisplayCore();
        }
        return mInstance;
    }

    private DisplayMetrics metrics;

    public void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    /** 屏幕宽度（像素） */
    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    /**
     * 取适配本屏幕的像素值。
     * isPx 为 true 时 value 已是像素（如 View 的实际宽高），原样返回；
     * 为 false 时 value 是 dp，按屏幕密度换算为像素。
     */
    public int getFitValue(int value, boolean isPx) {
        if (isPx) {
            return value;
        }
        return (int) (value * metrics.density + 0.5f);
    }
}
