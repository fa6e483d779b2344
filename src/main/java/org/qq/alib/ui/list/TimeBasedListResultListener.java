/*
 * Callback that receives a result together with the request it answers.
 */
package org.qq.alib.ui.list;

/**
 * 基于时间戳的列表结果回调
 */
public interface TimeBasedListResultListener<T> {
    void onResult(TimeBasedListRequest request, TimeBasedListResult<T> result);
}
