/*
 * A result value made by one of two factories. onCreate fills the list, the count and the
 * timestamps and leaves errorCode at -1. onError sets only the code, leaving available null and
 * the numbers at 0.
 */
package org.qq.alib.ui.list;

import java.util.List;

/**
 * 基于时间戳的列表请求结果
 * available: 可展示的数据
 * allCount: 本次从数据源取到的数据量（过滤前），用于判断是否已加载完毕
 * maxTime / minTime: 本次结果中最新、最旧的时间戳
 * errorCode: -1 表示没有错误
 */
public class TimeBasedListResult<T> {
    private List<T> available;
    private int allCount;
    private long maxTime;
    private long minTime;
    /**
     * Defaults to -1, so results from onCreate read as having no error without setting it.
     */
    private int errorCode = -1;

    /**
     * 成功结果
     */
    public static <T> TimeBasedListResult<T> onCreate(List<T> available, int allCount, long maxTime, long minTime) {
        TimeBasedListResult<T> result = new TimeBasedListResult<T>();
        result.available = available;
        result.allCount = allCount;
        result.maxTime = maxTime;
        result.minTime = minTime;
        return result;
    }

    /**
     * 错误结果
     */
    public static <T> TimeBasedListResult<T> onError(int errorCode) {
        TimeBasedListResult<T> result = new TimeBasedListResult<T>();
        // An onError code of -1 would make the result look like a success with a null list.
        result.errorCode = errorCode;
        return result;
    }

    public List<T> getAvailable() {
        return available;
    }

    public int getAllCount() {
        return allCount;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public long getMinTime() {
        return minTime;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
