/*
 * Tab bar callback: a switch gives new and previous positions, a repeat tap only its position.
 */
package org.qq.alib.ui;

public interface OnTabSelectListener {
    void onTabSelect(int position, int lastPosition);
    void onTabReselect(int position);
}
