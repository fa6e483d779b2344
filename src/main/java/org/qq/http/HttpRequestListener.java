package org.qq.http;

/**
 * Result of an HttpCore request, called on OkHttp's thread.
 */
public interface HttpRequestListener<T> {
    void onResult(T result);

    /**
     * errorCode is the HTTP status for an HTTP error, HttpCore's own negative code otherwise.
     */
    void onError(int errorCode, String errorMsg);
}
