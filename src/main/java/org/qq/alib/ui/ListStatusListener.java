/*
 * Callbacks that report a list load that failed or returned no data.
 */
package org.qq.alib.ui;

public interface ListStatusListener {
    void onException(); // 异常
    void onEmpty(); // 空数据
}
