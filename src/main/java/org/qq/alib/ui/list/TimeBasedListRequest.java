/*
 * A request value built only through onCreate, from a request kind and the newest and oldest
 * timestamps shown. It has getters and no setters, so its fields do not change after creation.
 */
package org.qq.alib.ui.list;

/**
 * 基于时间戳的列表请求
 * req: 0 整个列表加载, 1 刷新, 2 下拉刷新, 3 加载更多
 * maxTime / minTime: 已展示数据中最新、最旧的时间戳，0 表示还没有
 */
public class TimeBasedListRequest {
    private int req;
    private long maxTime;
    private long minTime;

    public static TimeBasedListRequest onCreate(int req, long maxTime, long minTime) {
        TimeBasedListRequest request = new TimeBasedListRequest();
        request.req = req;
        request.maxTime = maxTime;
        request.minTime = minTime;
        return request;
    }

    public int getReq() {
        return req;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public long getMinTime() {
        return minTime;
    }
}
