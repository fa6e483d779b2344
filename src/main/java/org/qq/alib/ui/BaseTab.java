/*
 * Describes one tab: its title and its drawable resources for the selected and unselected states.
 */
package org.qq.alib.ui;

import android.support.annotation.DrawableRes;

/**
 * interface 需要继承tab的类
 */
public interface BaseTab {

    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
