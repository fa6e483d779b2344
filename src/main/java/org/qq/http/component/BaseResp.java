package org.qq.http.component;

/**
 * Common part of the server replies: the "result" text.
 */
public class BaseResp {
    private String result;

    public String getResult() {
        return result;
    }
}
