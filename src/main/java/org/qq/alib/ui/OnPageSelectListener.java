/*
 * Callback that receives the index of a newly selected page.
 */
package org.qq.alib.ui;

public interface OnPageSelectListener {
    void onPageSelected(int position);
}
